package com.ixvotec.util;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Decodes the user id carried by an invite link (piano2://...?uuid=...): Base64 of the id encrypted
 * with DES (ECB, PKCS5 padding).
 */
public class DesUtil {
    /**
     * The DES key (8 bytes) shared with whoever builds the invite links. The original key is not part
     * of this project; this one is the project's own, so links must be made with it.
     */
    private static final String DES_KEY = "tiles2iv";

    /** The decoded id, or "" when the text is not a valid encoding. */
    public static String desDecode(String text) {
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(
                    new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w("DesUtil", "cannot decode invite id", e);
            return "";
        }
    }
}
