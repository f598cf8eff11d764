/*
 * Response of the password update call, with a success value and HTTP code.
 */
package com.velvorix.topfun.login.model;

public class RestPwdResult {
    public int success;
    public int httpCode;

}
