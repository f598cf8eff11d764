/*
 * Request body for the password update call, with a phone number and a new password.
 */
package com.velvorix.topfun.login.model;

public class RestPwd {
    public String phone;
    public String password;

    public RestPwd(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
