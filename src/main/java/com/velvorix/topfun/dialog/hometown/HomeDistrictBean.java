/*
 * District entry, linked to its city through city_id.
 */
package com.velvorix.topfun.dialog.hometown;

import java.io.Serializable;

public class HomeDistrictBean implements Serializable {
    public long id;
    public long city_id;
    public String name;
}
