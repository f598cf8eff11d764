package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK's message (see WXAPIFactory). */
public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
