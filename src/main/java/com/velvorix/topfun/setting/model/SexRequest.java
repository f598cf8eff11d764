/*
 * Body that UserSettingService.updateSex posts; the sex value travels as an int alongside the user
 * id.
 */
package com.velvorix.topfun.setting.model;

import java.io.Serializable;

/**
 * Setting sex update
 */
public class SexRequest implements Serializable{
    public String userId;
    public int sex;

    public SexRequest(String userId, int sex) {
        this.userId = userId;
        this.sex = sex;
    }

}
