/*
 * Maps a login platform to its helper, which comes back with its activity already stored; only
 * Sina is handled, so any other platform yields null.
 */
package com.velvorix.topfun.login.thirdparty.authhelper;

import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.login.thirdparty.AuthPlatfrom;

public class AuthHelperBuilder {

    public static AbstractAuthHelper build(BaseActivity context, AuthPlatfrom authPlatfrom) {
        AbstractAuthHelper helper = null;
        switch (authPlatfrom) {
            case Sina:
                helper = new SinaAuthHelper(context);
                break;
        }
        return helper;
    }

}
