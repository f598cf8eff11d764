/*
 * Request body that names a user and a tag; it is sent both to subscribe to a tag and to cancel
 * one.
 */
package com.velvorix.topfun.enshrine.model;

import java.io.Serializable;

public class EnshrineRequest implements Serializable {
    public String userId;
    public String tagId;

    public EnshrineRequest(String userId, String tagId){
        this.userId = userId;
        this.tagId = tagId;
    }
}
