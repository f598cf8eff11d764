/*
 * Body of the reconnection POST: three identifier strings plus coordinates and a position text.
 */
package com.velvorix.topfun.config.model;

import java.io.Serializable;

public class JpushRequest implements Serializable{

    public String registrationId;
    public String userId;
    public String deviceId;

    public double longitude;
    public double latitude;
    public String position;


}
