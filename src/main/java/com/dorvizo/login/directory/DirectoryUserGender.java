/*
 * Maps user gender to and from the integer codes 0, 1 and 2, in the order Unknown, Male, Female.
 */
package com.dorvizo.login.directory;

import android.common.exception.NotSupportedException;

public enum DirectoryUserGender {

    Unknown,
    Male,
    Female;

    /**
     * A null type makes the switch throw NullPointerException before any case is tested.
     */
    public static int toInt(DirectoryUserGender type){
        int ret = 0;
        switch (type){
            case Unknown:
                ret = 0;
                break;
            case Male:
                ret = 1;
                break;
            case Female:
                ret = 2;
                break;
            default:
                throw new NotSupportedException("DirectoryUserGender.toInt", type.toString());
        }
        return ret;
    }

    /**
     * Overloads the enum's built-in valueOf(String). Any code outside 0 to 2, such as 3 or -1,
     * throws NotSupportedException.
     */
    public static DirectoryUserGender valueOf(int type){
        DirectoryUserGender ret;
        switch (type){
            case 0:
                ret = Unknown;
                break;
            case 1:
                ret = Male;
                break;
            case 2:
                ret = Female;
                break;
            default:
                throw new NotSupportedException("DirectoryUserGender.valueOf", String.valueOf(type) + " is an illegal type.");
        }
        return ret;
    }

}
