package com.velvorix.topfun.qqapi.model;

import java.io.Serializable;

/**
 * QQ授权用户
 */
public class QQUser implements Serializable {
}
