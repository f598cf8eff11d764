package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK's web page object (see WXAPIFactory). */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public String toString() {
        return webpageUrl;
    }
}
