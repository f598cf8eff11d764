package com.velvorix.topfun.login.model;

import java.io.Serializable;

/**
 * desc: 注册账号
 */
public class RegisterAccount implements Serializable
{
    public String phone;
    public String password;
    public String nickname;// 昵称
    public String deviceId;// 设备id
    public String iconUrl; // 头像
    public String company; // 公司
    public String title; // 职位

}
