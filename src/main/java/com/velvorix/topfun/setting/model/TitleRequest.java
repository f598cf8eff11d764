/*
 * Body that UserSettingService.updateTitle posts, pairing a user id with that user's new title
 * text.
 */
package com.velvorix.topfun.setting.model;

import java.io.Serializable;

/**
 * Setting title update
 */
public class TitleRequest implements Serializable{
    public String userId;
    public String title;

    public TitleRequest(String userId, String title) {
        this.userId = userId;
        this.title = title;
    }

}
