/*
 * Province entry whose cities list holds every city whose province_id equals id.
 */
package com.velvorix.topfun.dialog.hometown;

import java.io.Serializable;
import java.util.List;

public class HomeProvinceBean implements Serializable {
    public long id;
    public String name;
    public List<HomeCityBean> cities;
}
