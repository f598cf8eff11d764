/*
 * Serializable user summary with id, name and avatar URL, used for note authors, topic creators
 * and note upvoters.
 */
package com.velvorix.topfun.home.model;

import java.io.Serializable;

public class CreateUser implements Serializable{
    public String userId;
    public String userName;
    public String iconUrl;
}
