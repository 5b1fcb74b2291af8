/* Stand-in for the WeChat SDK's shared message: title, description and the shared object. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** What a message carries (e.g. a web page). */
    public interface IMediaObject {
    }
    public IMediaObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
