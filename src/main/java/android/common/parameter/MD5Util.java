package android.common.parameter;

import android.common.MD5;

/**
 * Digests for the request checksum.
 */
public class MD5Util {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex characters.
     */
    public static String getEncryptedStr(String text) {
        // Same digest as MD5.calculateMD5. Null text throws NullPointerException.
        return MD5.calculateMD5(text);
    }
}
