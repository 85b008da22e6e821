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
        StringBuffer str1 = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            String str2 = str.substring(i, i + 1);
            if (str2.toLowerCase().equals(str2)) {
                str2 = str2.toUpperCase();
            } else {
                str2 = str2.toLowerCase();
            }
            str1.append(str2);
        }
        return str1.toString();
    }

}
