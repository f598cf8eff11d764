/*
 * Body that UserSettingService.updateSign posts, pairing a user id with that user's new sign text.
 */
package com.velvorix.topfun.setting.model;

import java.io.Serializable;

/**
 * Setting sign update
 */
public class SignRequest implements Serializable{
    public String userId;
    public String sign;

    public SignRequest(String userId, String sign) {
        this.userId = userId;
        this.sign = sign;
    }

}
