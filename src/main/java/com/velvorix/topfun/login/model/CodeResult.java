/*
 * Response of the SMS code and code-check calls, with an int success value and error text.
 */
package com.velvorix.topfun.login.model;

import java.io.Serializable;

public class CodeResult implements Serializable {
    public String error;
    public int success;
}
