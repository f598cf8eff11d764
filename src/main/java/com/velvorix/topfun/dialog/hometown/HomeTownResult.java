/*
 * Flat shape Gson parses from the hometown asset: separate city, district and province lists
 * linked by id fields.
 */
package com.velvorix.topfun.dialog.hometown;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeTownResult implements Serializable {
    public ArrayList<HomeCityBean> city;
    public ArrayList<HomeDistrictBean> district;
    public List<HomeProvinceBean> province;
}
