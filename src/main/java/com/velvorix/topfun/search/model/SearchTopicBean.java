/*
 * Topic hit; Gson reads content and topicName from the highlight JSON keys named in the
 * annotations.
 */
package com.velvorix.topfun.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchTopicBean implements Serializable{
    public String topicId;
    @SerializedName("content_highlight")
    public String content;
    @SerializedName("topicName_highlight")
    public String topicName;
    public String detailUrl;


}
