/*
 * Hashes text with the platform MD5 digest and writes each of the 16 digest bytes as two hex
 * characters, high half first.
 */
package android.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Digest of the UTF-8 bytes of text, 32 hex characters.
     */
    public static String calculateMD5(String text) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        char[] hex = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // Bytes are signed, so 0xA5 is -91 and -91 >> 4 gives -6; masking with 0x0f turns that
            // into 10, the index of 'a', and the low half 5 gives '5'.
            hex[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(hex);
    }
}
