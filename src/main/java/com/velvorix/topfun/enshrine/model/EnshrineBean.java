/*
 * Serializable record of one subscribed topic: its id, its name and the user who created it.
 */
package com.velvorix.topfun.enshrine.model;

import com.velvorix.topfun.home.model.CreateUser;

import java.io.Serializable;

public class EnshrineBean implements Serializable {
    public String topicId;
    public String topicName;
    public CreateUser createdBy;
}
