package com.ixvotec.webview.encode;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Signs the parameters a page sends to its activity server.
 */
public class UrlEncoder {

    /** The lower-case hex MD5 of the parameters followed by the app's package name; "" when it fails. */
    public static String getSign(Context context, String params) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((params + context.getPackageName()).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
