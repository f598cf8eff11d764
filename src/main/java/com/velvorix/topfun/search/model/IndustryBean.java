/*
 * Serializable industry name and id; toString returns the name for display.
 */
package com.velvorix.topfun.search.model;

import java.io.Serializable;

public class IndustryBean implements Serializable {
    public String industryName;
    public String industryId;

    @Override
    public String toString() {
        return industryName;
    }

}
