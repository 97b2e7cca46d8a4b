/*
 * Stand-in for the WeChat open SDK (not rebuilt here): only the members the app calls. sendReq
 * plays the WeChat app and answers through the app's wxapi entry page, as WeChat does.
 */
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
