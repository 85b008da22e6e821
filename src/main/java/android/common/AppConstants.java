package android.common;

/**
 * Request codes for startActivityForResult. They stay below 0x10000, as support fragments
 * require, and clear of the other codes read by the same onActivityResult (2, 1002, 1003, 1005,
 * 0x1001-0x1003).
 */
public class AppConstants {
    /**
     * Each new code takes the next free value. Reusing a code here or elsewhere in the same
     * onActivityResult would send the result to the wrong branch.
     */
    public static final int REQUEST_CODE_TIME_PICK = 0x2001;
    public static final int REQUEST_CODE_OPEN_PICK1 = 0x2002;
    public static final int REQUEST_CODE_OPEN_PICK2 = 0x2003;
    public static final int REQUEST_CODE_OPEN_AUTH_DETAIL = 0x2004;
    public static final int REQUEST_CODE_ADD_PERMISS = 0x2005;
    public static final int REQUEST_CODE_ACCREDIT_DETAIL = 0x2006;
    public static final int REQUEST_CODE_ACCREDIT_ADD = 0x2007;
    public static final int REQUEST_CODE_OPEN_PROFILE = 0x2008;
}
