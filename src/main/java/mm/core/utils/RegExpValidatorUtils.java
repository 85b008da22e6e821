package mm.core.utils;

import java.util.regex.Pattern;

/**
 * Input checks for forms. Each method returns true when the input is acceptable.
 */
public class RegExpValidatorUtils {

    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern TELEPHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 6 to 16 letters or digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    /** 1 to 16 Chinese characters, letters, digits or underscores. */
    private static final Pattern USER = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}$");

    public static boolean IsTelephone(String str) {
        return match(TELEPHONE, str);
    }

    public static boolean isEmail(String str) {
        return match(EMAIL, str);
    }

    /**
     * Despite its name, true means the password has an acceptable format.
     */
    public static boolean IsInvaildPassword(String str) {
        return match(PASSWORD, str);
    }

    public static boolean checkUser(String str) {
        return match(USER, str);
    }

    /**
     * Null is rejected rather than thrown on. matches() requires the whole string to match.
     */
    private static boolean match(Pattern pattern, String str) {
        return str != null && pattern.matcher(str).matches();
    }
}
