/*
 * City entry. HomeTownManager fills districts with the districts whose city_id equals id.
 */
package com.velvorix.topfun.dialog.hometown;

import java.io.Serializable;
import java.util.List;

public class HomeCityBean implements Serializable{
    public long id;
    public long province_id;
    public String name;
    public List<HomeDistrictBean> districts;
}
