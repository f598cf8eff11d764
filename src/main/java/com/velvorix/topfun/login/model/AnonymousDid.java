/*
 * Request body for anonymous login, which wraps only the device id.
 */
package com.velvorix.topfun.login.model;

public class AnonymousDid {

    public String deviceId;

    public AnonymousDid(String deviceID) {
        this.deviceId = deviceID;
    }
}
