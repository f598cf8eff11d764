/*
 * Serializable page of notes returned by getNotes, with page number, paging flag, total count,
 * owning ids, subscription state and the note list.
 */
package com.velvorix.topfun.home.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description:获取笔记页面数据
 */
public class NoteResult implements Serializable {

    public int page;
    public String pagingFlag;
    public int totalItemNum;
    public String belongingId;
    public String topicId;
    public int isSubscribed;
    public ArrayList<NoteBean> results;

}
