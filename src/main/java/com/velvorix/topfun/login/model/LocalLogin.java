/*
 * Request body for the local login call. It sends the account, password and device id exactly as
 * they were passed to the constructor.
 */
package com.velvorix.topfun.login.model;

import java.io.Serializable;

public class LocalLogin implements Serializable{

    public String account;
    public String password;
    public String deviceId;

    public LocalLogin(String account, String password, String deviceId) {
        this.account = account;
        this.password = password;
        this.deviceId = deviceId;
    }
}
