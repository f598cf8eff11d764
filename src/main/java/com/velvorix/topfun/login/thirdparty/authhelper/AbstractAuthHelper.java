/*
 * Base for third-party login helpers: build stores the activity and setLoginListener the callback
 * target, and a subclass's auth() uses both, so set them before calling it.
 */
package com.velvorix.topfun.login.thirdparty.authhelper;

import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.login.thirdparty.IThirdPartyLoginListener;

public abstract class AbstractAuthHelper {

    protected BaseActivity mContext;

    protected IThirdPartyLoginListener loginListener;

    public void build(BaseActivity context) {
        this.mContext = context;
    }

    public void setLoginListener(IThirdPartyLoginListener ll) {
        this.loginListener = ll;
    }

    public abstract void auth();
}
