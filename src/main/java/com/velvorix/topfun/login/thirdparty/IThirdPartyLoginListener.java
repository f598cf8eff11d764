package com.velvorix.topfun.login.thirdparty;

import com.velvorix.topfun.qqapi.model.QQUser;
import com.velvorix.topfun.sinaapi.model.SinaUser;
import com.velvorix.topfun.wxapi.model.WeiXinUser;

/**
 * @Desc: 监听第三方授权成功后回调接口
 */
public interface IThirdPartyLoginListener
{

	/** 微博授权回调 */
	void onSinaWeiboAuthorized(SinaUser sinaUser);

	/** 微信授权回调 */
	void onWeiXinAuthorized(WeiXinUser weiXinUser);

	/** qq授权回调 */
	void onQQAuthorized(QQUser qqUser);

}
