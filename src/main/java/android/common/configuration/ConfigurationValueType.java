/*
 * Maps each value type to the number stored in ConfigurationDB and back: toInt gives the number,
 * and valueOf(int) turns a stored number into the type again. The two switches must mirror each
 * other exactly, or a stored value would come back as a different type.
 */
package android.common.configuration;

import android.common.exception.NotSupportedException;

/**
 * Type of a stored configuration value. The numbers are stored in ConfigurationDB, so they must
 * not change.
 */
public enum ConfigurationValueType {

    INT,
    LONG,
    BOOLEAN,
    FLOAT,
    GUID,
    STRING,
    DATETIME;

    /**
     * The numbers are spelled out here instead of using ordinal(), so reordering the constants
     * changes nothing that is stored. A new constant needs a case here and in valueOf(int), or
     * toInt throws.
     */
    public static int toInt(ConfigurationValueType type) {
        int ret;
        switch (type) {
            case INT:
                ret = 0;
                break;
            case LONG:
                ret = 1;
                break;
            case BOOLEAN:
                ret = 2;
                break;
            case FLOAT:
                ret = 3;
                break;
            case GUID:
                ret = 4;
                break;
            case STRING:
                ret = 5;
                break;
            case DATETIME:
                ret = 6;
                break;
            default:
                throw new NotSupportedException("ConfigurationValueType.toInt", type.toString());
        }
        return ret;
    }

    /**
     * This overloads the compiler-made valueOf(String). A stored number with no case, such as 7,
     * throws NotSupportedException instead of returning null.
     */
    public static ConfigurationValueType valueOf(int type) {
        ConfigurationValueType ret;
        switch (type) {
            case 0:
                ret = INT;
                break;
            case 1:
                ret = LONG;
                break;
            case 2:
                ret = BOOLEAN;
                break;
            case 3:
                ret = FLOAT;
                break;
            case 4:
                ret = GUID;
                break;
            case 5:
                ret = STRING;
                break;
            case 6:
                ret = DATETIME;
                break;
            default:
                throw new NotSupportedException("ConfigurationValueType.valueOf", String.valueOf(type));
        }
        return ret;
    }
}
