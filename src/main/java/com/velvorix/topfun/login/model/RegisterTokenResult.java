/*
 * Response of the token call, holding the token, key, success value and HTTP code.
 */
package com.velvorix.topfun.login.model;

import java.io.Serializable;

public class RegisterTokenResult implements Serializable {

    public String token;
    public String key;
    public int success;
    public int httpCode;
}
