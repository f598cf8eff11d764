/*
 * Body for UserSettingService.getUpdateToken, which answers with a RegisterTokenResult for the
 * head-photo update.
 */
package com.velvorix.topfun.setting.model;

import java.io.Serializable;

/**
 * Setting head photo update
 */
public class PhotoUpdateUser implements Serializable{
    public String userId;

    public PhotoUpdateUser(String userId) {
        this.userId = userId;
    }
}
