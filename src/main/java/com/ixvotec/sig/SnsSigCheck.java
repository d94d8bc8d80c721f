/*
 * Builds a request signature from method, path and parameters with a shared secret, as one
 * stateless static call.
 */
package com.ixvotec.sig;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs an open-API request: HMAC-SHA1, keyed with the app key, over
 * "METHOD&enc(path)&enc(k1=v1&k2=v2...)" with the parameters sorted by name; Base64 result.
 */
public class SnsSigCheck {

    public static String makeSig(String method, String urlPath, HashMap<String, String> params,
                                 String secret) throws GeneralSecurityException, UnsupportedEncodingException {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting by name makes the signature independent of map order; for example, {b=2, a=1}
        // always becomes "a=1&b=2".
        Collections.sort(keys);
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values go in raw here and are percent-encoded only as part of the whole
            // query string below.
            query.append(key).append('=').append(params.get(key));
        }
        // For example, method "get" and path "/v3/user" give "GET&%2Fv3%2Fuser&...", since '/' is
        // encoded as well.
        String source = method.toUpperCase() + "&" + encode(urlPath) + "&" + encode(query.toString());

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        // NO_WRAP keeps line breaks out of the Base64 text.
        return Base64.encodeToString(mac.doFinal(source.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** RFC 3986 percent-encoding: like URLEncoder, but space is %20, '*' is %2A and '~' stays. */
    private static String encode(String s) throws UnsupportedEncodingException {
        // URLEncoder turns a literal '+' into %2B first, so the '+' replace only hits encoded
        // spaces.
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
