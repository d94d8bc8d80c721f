// Stand-in for the WeChat SDK's image share object.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    @Override
    public String toString() {
        return "imagePath=" + imagePath;
    }
}
