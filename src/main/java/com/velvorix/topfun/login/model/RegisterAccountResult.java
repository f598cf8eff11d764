/*
 * Response of the registration call: the new user's id, type, nickname, avatar URL, password
 * field, account state, label count, success value, error text and HTTP code.
 */
package com.velvorix.topfun.login.model;

import java.io.Serializable;

public class RegisterAccountResult implements Serializable {
    public String userId;
    public String type;
    public String nickname;
    public String iconUrl; // 头像
    public String pwd;
    public int success;
    public String error;
    public String accountState;
    public int hasLabel;
    public int httpCode;


}
