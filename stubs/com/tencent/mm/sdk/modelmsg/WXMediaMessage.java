// Stand-in for the WeChat SDK's WXMediaMessage: what a share shows (title, description, thumbnail) and the shared object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
