/*
 * Plain location record with coordinates and a position text, which LocationCache stores as JSON.
 */
package com.velvorix.topfun.config.model;

import java.io.Serializable;

public class ConfigLocation implements Serializable {

    public double latitude;  // 纬度
    public double longitude; // 经度

    public String position;

}
