/*
 * Data object for one category entry, holding its name, its belonging id and a selection flag.
 */
package com.velvorix.topfun.home.model;

import java.io.Serializable;

/**
 * 分类数据对象
 */
public class AssortMent implements Serializable {
    public String name;
    public String belongingId;
    public boolean isSeleted;

}
