/*
 * Serializable profile whose userName, sign, company, title and iconUrl CircleHeadView shows in
 * its header.
 */
package com.velvorix.topfun.home.model;

import java.io.Serializable;

public class PersonInfo implements Serializable{
    public String userName;
    public String sign;
    public String nickname;
    public String company;
    public String title;
    public int sex;
    public String location;
    public String iconUrl;
}
