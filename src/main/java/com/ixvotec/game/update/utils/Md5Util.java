/*
 * Hashes a file in 8 KB chunks and returns its MD5 as 32 lower-case hex characters, or null when
 * the file is missing or unreadable.
 */
package com.ixvotec.game.update.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /** The file's MD5 in lower-case hex, or null when it cannot be read. */
    public static String getFileMD5(File file) {
        // A missing path or a directory returns null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // b & 0xff makes the byte unsigned, so -1 prints as ff; %02x pads 0x0a to 0a,
                // giving 16 bytes times 2 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.e(e);
            return null;
        }
    }
}
