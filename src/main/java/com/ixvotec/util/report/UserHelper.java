package com.ixvotec.util.report;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generate ID based InterNet
 * for CM infoc
 */
public class UserHelper {
    /** IN - 我们公司写入的数据库的变量名. */
    private static final String KING_MSG_USER_ID = "King_Msg_User_Id";

    /*
     * interface v1
     */
    private static final String VERSION_VALUE = "1";
    private static final String UUID = "u";
    private static final String PRODUCT_VALUE = "anlb";
    private static final String PRODUCT = "p";
    private static final String VERSION = "v";
    private static final String IMEI = "e";
    private static final String MAC = "m";
    private static final String IP = "ip";
    private static final String SIGNATURE = "s";
    private static final String md5Key = "YOUR_MD5_KEY";
    private static final String DID_URL_CM_PLAY = "http://did.example/cp/";

    /**
     * Stores the ID in the reporter config on every API level; the shared system setting is
     * written only below API 23. Always returns true, so in readUserId only verifyUserId decides
     * whether the ID is kept.
     */
    private static boolean writeUserid(final Context context, String value) {
        // The system setting is only written below API 23.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            Settings.System.putString(context.getContentResolver(), KING_MSG_USER_ID, value);
        }
        ReporterConfigManager.getInstanse().setGameboxUserDid(value);
        return true;
    }

    /**
     * Clears only the system setting; the value in ReporterConfigManager, which readUserId checks
     * first, is not touched.
     */
    public static boolean clearUserId(Context context) {
        return Settings.System.putString(context.getContentResolver(), KING_MSG_USER_ID, null);
    }

    /**
     * check User ID is legal
     * @param value
     * @return
     */
    private static boolean verifyUserId(String value) {
        // Accepts 28 to 40 ASCII letters or digits; null, empty, too short, too long or any other
        // character (a trailing newline included) fails.
        if (!TextUtils.isEmpty(value)) {
            if (value.length() >= 28 && value.length() <= 40) {
                Pattern p = Pattern.compile("^[A-Za-z0-9]+$");// ^[A-Za-z0-9]+$：只允许字母和数字。
                Matcher m = p.matcher(value);
                if (m.matches()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 读取设备ID
     * @param context
     * @return
     */
    public static String readUserId(Context context) {
        // Returns "" rather than null on a null context, a failed request, an invalid ID or any
        // exception.
        String result = "";
        try {
            if (null != context) {
                // A stored ID wins, so the network is used only when none is stored yet.
                result = ReporterConfigManager.getInstanse().getGameboxUserDid();
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
                String userid = requestUserId(context);
                if (!TextUtils.isEmpty(userid)) {
                    // httpGet ends every line with "\n", so any non-empty body passes; only its
                    // first line is taken as the ID.
                    if (userid.endsWith("\n")) {
                        String id = userid.substring(0, userid.indexOf("\n"));
                        if (verifyUserId(id) && writeUserid(context, id)) {
                            result = id;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static String requestUserId(Context context) {
        String params = requestParams(context);
        // 10 * 1000 ms is used for both the connect and the read timeout; a null proxy means a
        // direct connection.
        return httpGet(DID_URL_CM_PLAY, params, null, 10 * 1000);
    }

    /**
     * make url parameter
     *
     * @param context
     * @return
     */
    private static String requestParams(Context context) {

        // strBuf builds the query and sortBuf collects the same values, in the same order and
        // without keys, for the signature. Example: query "v=1&p=anlb&u=<uuid>&m=<mac>&s=<sig>" is
        // signed over "1" + "anlb" + uuid + mac + md5Key.
        StringBuffer strBuf = new StringBuffer();
        StringBuffer sortBuf = new StringBuffer();

        strBuf.append(VERSION).append("=");
        strBuf.append(VERSION_VALUE);
        sortBuf.append(VERSION_VALUE);

        String product = PRODUCT_VALUE;
        if (!TextUtils.isEmpty(product)) {
            strBuf.append("&").append(PRODUCT).append("=").append(product);
            sortBuf.append(product);
        }
        // Eight random hex characters become 16 digits, each character written as its char code in
        // hex, e.g. "a" -> "61", "0" -> "30".
        String uuid = stringToHex(getUUID());
        if (!TextUtils.isEmpty(uuid)) {
            strBuf.append("&").append(UUID).append("=").append(uuid);
            sortBuf.append(uuid);
        }

        String mac = getWifiMac(context);
        if (!TextUtils.isEmpty(mac)) {
            // Colons are dropped, e.g. "aa:bb:cc:dd:ee:ff" -> "aabbccddeeff"; the same form goes
            // into the query and the signature.
            mac = mac.replace(":", "");
            strBuf.append("&").append(MAC).append("=").append(mac);
            sortBuf.append(mac);
        }

        String internet = "";
        if (!TextUtils.isEmpty(internet)) {
            internet = hexToInteger(internet);
            if (!TextUtils.isEmpty(internet)) {
                strBuf.append("&").append(IP).append("=").append(internet);
                sortBuf.append(URLEncoder.encode(internet));
            }

        }

        String phoneinfo = "";
        if (!TextUtils.isEmpty(phoneinfo)) {
            phoneinfo = "";
            strBuf.append("&").append(IMEI).append("=").append(phoneinfo);
            sortBuf.append(phoneinfo);
        }

        // The key is appended last and is not itself part of the query.
        sortBuf.append(md5Key);
        String sig = getSignature(sortBuf.toString());

        // The signature is always the last parameter.
        strBuf.append("&").append(SIGNATURE).append("=").append(sig);

        return strBuf.toString();
    }

    private static String getSignature(String text) {
        return md5(text);
    }

    /**
     * Get String MD5
     *
     * @param s
     * @return
     */
    public static String md5(String s) {
        byte[] md5buf;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Uses the platform default encoding; every signed value here is ASCII, so the digest
            // does not depend on it.
            md5buf = md5.digest(s.getBytes());
        } catch (NoSuchAlgorithmException e) {
            md5buf = new byte[16];
        }
        return byte2String(md5buf);

    }

    /**
     * Two lower-case hex digits per byte; & 0xff maps negative bytes to 0..255, e.g. -1 -> "ff",
     * 10 -> "0a". A 16-byte digest gives 32 characters.
     */
    public static String byte2String(byte[] md5) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5) {
            sb.append(String.format("%1$02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * hexadecimal digits to decimal values
     *
     * @return
     */
    public static String hexToInteger(String hex) {
        // Odd-length input returns an empty string.
        StringBuffer s = new StringBuffer();
        if (hex.length() % 2 == 0) {
            for (int i = 0; i < hex.length() / 2; i++) {
                int temp = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                s.append(temp);
            }
        }
        return s.toString();
    }

    /**
     * get UUID with randomness
     *
     * @return UUID without "-"
     */
    public static String getUUID() {
        // The first eight characters of a random UUID come before its first "-", so the result has
        // no dash.
        String uuid = java.util.UUID.randomUUID().toString();
        if (uuid != null && uuid.length() >= 8) {
            return uuid.substring(0, 8);
        }
        return uuid;
    }

    /**
     * Null in, null out. Each char is written in hex without padding.
     */
    public static String stringToHex(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            sb.append(Integer.toHexString(chars[i]));
        }
        return sb.toString();
    }

    /**
     * get Mac address
     *
     * @param context
     * @return MAC address
     */
    public static String getWifiMac(Context context) {
        // Any exception here reaches readUserId's catch, which then returns "".
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * Returns the body with each line followed by "\n", or null on a non-200 response or any
     * exception.
     */
    public static String httpGet(String url, String param, Proxy proxy, int timeout) {
        HttpURLConnection conn = null;
        try {
            URL httpUrl = null;

            if (TextUtils.isEmpty(param)) {
                httpUrl = new URL(url);
            } else {
                httpUrl = new URL(url + "?" + param);
            }

            if (null == proxy) {
                conn = (HttpURLConnection) httpUrl.openConnection();
            } else {
                conn = (HttpURLConnection) httpUrl.openConnection(proxy);
            }

            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(timeout);
            conn.setConnectTimeout(timeout);
            conn.setRequestMethod("GET");
            conn.connect();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer stringBuffer = new StringBuffer();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), "UTF-8"),
                        10 * 1024);

                String line;

                // Reading stops at the first empty line or at end of stream, so only the text
                // before a blank line is returned.
                while (!TextUtils.isEmpty((line = in.readLine()))) {
                    stringBuffer.append(line).append("\n");
                }

                in.close();
                conn.disconnect();
                return stringBuffer.toString();
            }

        } catch (Exception e) {

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
