/*
 * Builds a key from a user key and an m3u8 URL. It joins the user key, a fixed string and the URL,
 * hashes the result with MD5 and returns the digest as lowercase hex.
 */
package com.velreren.m3u8key;

import java.security.MessageDigest;

public class M3u8Key {


    /**
     * @return java.lang.String
     * @description 算入key值
     * @params [UserKey, m3u8Url]
     */
    public String getKey(String UserKey, String m3u8Url) {
        // String.valueOf turns a null user key into the text "null" instead of failing. A null URL
        // is appended the same way.
        StringBuffer stringBuffer1 = new StringBuffer(String.valueOf(UserKey)).append
                ("d5fb4bd9d50c4be6948c97edd7254b0e").append(m3u8Url);
        return computeMd5(stringBuffer1.toString());
    }

    //MD5加密
    private static String computeMd5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(input.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Pads bytes that give one hex digit, so 0x0a becomes "0a" rather than "a". This
                // makes the 16-byte digest always produce exactly 32 characters.
                if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                }
            }
            return hexString.toString();
        } catch (Exception e) {
            // Any failure, such as the MD5 algorithm or UTF-8 encoding being unavailable, returns
            // an empty string instead of throwing.
            return "";
        }
    }

}
