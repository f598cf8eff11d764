/*
 * Serializable topic record with names, ids, image URLs, view count, timestamps, its creator and
 * its labels; TopicResult returns these in a list.
 */
package com.velvorix.topfun.home.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicBean implements Serializable{
    public String topicId;
    public String topicName;
    public String belongingId;
    public String iconUrl;
    public String imgUrl;
    public int viewNum;
    public String createdAt;
    public String recentCreatedAt;
    public CreateUser createdBy;
    public ArrayList<Label> labels;
}
