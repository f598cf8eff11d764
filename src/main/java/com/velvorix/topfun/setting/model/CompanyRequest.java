/*
 * Body that UserSettingService.updateCompany posts, pairing a user id with that user's new company
 * value.
 */
package com.velvorix.topfun.setting.model;

import java.io.Serializable;

/**
 * Setting company update
 */
public class CompanyRequest implements Serializable{
    public String userId;
    public String company;

    public CompanyRequest(String userId, String company) {
        this.userId = userId;
        this.company = company;
    }

}
