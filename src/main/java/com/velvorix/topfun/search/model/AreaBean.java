/*
 * Serializable area with its name, id and the industries under it; toString gives the name.
 */
package com.velvorix.topfun.search.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaBean implements Serializable {
    public String areaName;
    public String areaId;
    public ArrayList<IndustryBean> industries;

    @Override
    public String toString() {
        return areaName;
    }

}
