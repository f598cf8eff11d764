/*
 * Routes a URL clicked in a WebView. After the URL is decoded, a userId marker opens that user's
 * main page. A topic html marker carrying an img query parameter opens the large-image viewer. Any
 * other URL loads in the WebView. Markers that match but carry an empty value do nothing.
 */
package com.velvorix.topfun.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velvorix.topfun.center.UserMainPageActivity;
import com.velvorix.topfun.home.activity.ScanLargeImageActivity;

import java.net.URLDecoder;

public class WebJumpHelper {

    private static WebJumpHelper helper;

    public static WebJumpHelper getHelper() {
        if (helper == null) {
            helper = new WebJumpHelper();
        }
        return helper;
    }


    public void jump(Context mContext, WebView view, String url) {
        String originalUrl = url;
        // Decoding comes first so that percent-encoded markers still match. If decoding throws,
        // the URL is kept unchanged.
        url = getDecodeUrl(url);

        if (url.contains("js-call://userId/")) {
            try {
                String userId = url.split("js-call://userId/")[1];
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(mContext, UserMainPageActivity.class);
                    intent.putExtra("userId", userId);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {

            }
        } else if (url.contains("js-call://topic/html")) {
            // The query parameter is read from the decoded URL, not the original.
            Uri uri = Uri.parse(url);
            String imgUrl = uri.getQueryParameter("img");
            if (!TextUtils.isEmpty(imgUrl)) {
                Intent intent = new Intent(mContext, ScanLargeImageActivity.class);
                intent.putExtra("imgUrl", imgUrl);
                mContext.startActivity(intent);
            }
        } else {
            // A URL with neither marker loads in the WebView itself, as it was given.
            view.loadUrl(originalUrl);
        }
    }


    private String getDecodeUrl(String url) {
        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
        }
        return url;
    }

}
