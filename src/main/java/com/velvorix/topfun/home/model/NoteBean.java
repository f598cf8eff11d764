/*
 * Serializable note record carrying its content, author, vote state and counts, location, image
 * URLs and the users who upvoted it; NoteResult holds a page of these.
 */
package com.velvorix.topfun.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NoteBean implements Serializable{

    //笔记id
    public String itemId;
    //笔记作者id
    public String userId;
    //笔记内容
    public String content;
    //笔记内容HTML
    public String contentHtml;
    public CreateUser createBy;
    //是否已赞
    public boolean isUped;
    //是否已踩
    public boolean isDown;
    //纬度
    public double latitude;
    //经度
    public double longitude;
    //笔记热度
    public int hot;
    /**
     * Gson reads this field from the JSON key smallImgUrl instead of the field name, while the
     * other fields use their own names as keys.
     */
    @SerializedName("smallImgUrl")
    public String smallImageUrl;
    public String bigImageUrl;
    public String detailUrl;
    public String createAt;
    //点赞
    public int up;
    //踩
    public int down;

    public ArrayList<CreateUser> upUsers;
}
