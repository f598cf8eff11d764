/*
 * A Serializable holder for a user's page header, returned by UserPageService and stored as JSON
 * by UserPageCache.
 */
package com.velvorix.topfun.center.model;

import java.io.Serializable;

public class UserPageResult implements Serializable {
    public String userName;
    public int topicNum;
    public int fans;
    public String company;
    public String title;
    public int sex;
    public String iconUrl;
    public String sign;
    public int up;
    public String createdAt;
    public int favType;
}
