/*
 * Response of the reconnection POST, with its status held as an integer.
 */
package com.velvorix.topfun.config.model;

import java.io.Serializable;

public class JpushResult implements Serializable {
    public int success;
}
