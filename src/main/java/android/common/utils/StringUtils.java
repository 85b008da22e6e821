/*
 * Swaps the case of each character in a string; null or empty input returns "".
 */
package android.common.utils;

import android.text.TextUtils;

public class StringUtils {
    /**
     * 字符串大小写互换
     */
    public static String changeLU(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            String letter = str.substring(i, i + 1);
            // A character equal to its own lowercase form becomes uppercase, while digits and
            // symbols pass through unchanged: "aB1" becomes "Ab1".
            if (letter.toLowerCase().equals(letter)) {
                letter = letter.toUpperCase();
            } else {
                letter = letter.toLowerCase();
            }
            result.append(letter);
        }
        return result.toString();
    }

}
