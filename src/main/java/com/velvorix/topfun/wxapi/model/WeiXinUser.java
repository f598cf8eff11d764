/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.velvorix.topfun.wxapi.model;

import java.io.Serializable;

public class WeiXinUser implements Serializable {

}
