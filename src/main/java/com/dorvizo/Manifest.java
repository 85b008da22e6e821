/*
 * Holds the app's custom permission name as a constant for code references.
 */
package com.dorvizo;

public final class Manifest {
    public static final class permission {
        public static final String dorvizo="getui.permission.GetuiService.com.dorvizo";
    }
}
