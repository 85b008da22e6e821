/*
 * Groups two small enums that map between display values and the numeric or string codes passed
 * around as plain values.
 */
package mm.core.config;

public class NPConfigMap {

    public enum Gender {
        UNKNOW,
        MALE,
        FEMALE,
        SECRET;

        /**
         * Maps the Chinese labels for male, female and secret to 2, 3 and 4. Any other text gives
         * 1, and a null argument throws on equals. Each code equals the matching constant's
         * ordinal plus one, e.g. MALE has ordinal 1 and code 2.
         */
        public static int value(String enumName) {

            if (enumName.equals("男")) {
                return 2;
            } else if (enumName.equals("女")) {
                return 3;
            } else if (enumName.equals("保密")) {
                return 4;
            } else {
                return 1;

            }
        }

        // 枚举值
        public static String valueOf(int index) {
            // Reverse of value: 2, 3 and 4 give back their labels, while 1 and any unknown index
            // give the "not filled in" label. So value("女") = 3 round-trips to "女", but an unknown
            // label returns the placeholder, not itself.
            String sValue = null;

            switch (index) {
                case 1: {
                    sValue = "未填写";
                    break;
                }
                case 2: {
                    sValue = "男";
                    break;
                }
                case 3: {
                    sValue = "女";
                    break;
                }
                case 4: {
                    sValue = "保密";
                    break;
                }
                default:
                    sValue = "未填写";

            }
            return sValue;
        }

        /**
         * Only code 3, the one value assigns to the female label, counts as female.
         */
        public static boolean isFemale(int index) {
            if (index == 3) {
                return true;
            }
            return false;
        }
    }

    /**
     * Each constant supplies its own getValue body returning its position as a string, from "0" to
     * "6".
     */
    public enum ServerSysCode {
        serverSysCode0 {
            public String getValue() {
                return "0";
            }
        },
        serverSysCode1 {
            public String getValue() {
                return "1";
            }
        },
        serversysCode2 {
            public String getValue() {
                return "2";
            }
        },
        serversysCode3 {
            public String getValue() {
                return "3";
            }
        },
        serversysCode4 {
            public String getValue() {
                return "4";
            }
        },
        serversysCode5 {
            public String getValue() {
                return "5";
            }
        },
        serversysCode6 {
            public String getValue() {
                return "6";
            }
        };

        public abstract String getValue();
    }


}
