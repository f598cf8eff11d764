/*
 * Serializable pair of a user id and a phone number, both set once by the constructor.
 */
package com.velvorix.topfun.login.model;

import java.io.Serializable;

public class CodeRequest implements Serializable {
    public String userId;
    public String phone;

    public CodeRequest(String userId, String phone) {
        this.userId = userId;
        this.phone = phone;
    }
}
