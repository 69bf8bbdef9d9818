package com.dravevik.loggsdk.utils;

import com.dravevik.loggsdk.DlogSdk;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The login protocol's AES: AES/ECB/PKCS5Padding keyed with the app key (DL_APPKEY, 16 characters), the
 * ciphertext carried as Base64 text.
 */
public class EncryptUtil {

    /** The plain text of a Base64 AES text, or "" when it does not decrypt. */
    public static String aesDecrypt(String cipherText) {
        String key = DlogSdk.getInstance().getAppKey();
        if (key == null || cipherText == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(cipherText));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("aesDecrypt failed: " + e);
            return "";
        }
    }
}
