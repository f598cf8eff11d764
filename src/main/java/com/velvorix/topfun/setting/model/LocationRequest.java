/*
 * Body that UserSettingService.updateLocation posts, pairing a user id with that user's new
 * location text.
 */
package com.velvorix.topfun.setting.model;

import java.io.Serializable;

/**
 * Setting location update
 */
public class LocationRequest implements Serializable{
    public String userId;
    public String location;

    public LocationRequest(String userId, String location) {
        this.userId = userId;
        this.location = location;
    }

}
