// Stand-in for the WeChat SDK's share message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;
    public Bitmap thumb;

    /**
     * Unlike the SDK, keeps the bitmap rather than thumbData bytes.
     */
    public void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }

    @Override
    public String toString() {
        return "title=" + title + " description=" + description + " " + mediaObject;
    }

    public interface IMediaObject {
    }
}
