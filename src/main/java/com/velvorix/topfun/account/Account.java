/*
 * Serializable account record that AccountCache stores as JSON, with a server success flag and
 * error text.
 */
package com.velvorix.topfun.account;

import java.io.Serializable;

public class Account implements Serializable {
    public String userId;
    public String iconUrl;
    public String nickname;
    public String accountState;
    public String pwd;
    public int hasLabel;

    public int success;
    public String error;
}
