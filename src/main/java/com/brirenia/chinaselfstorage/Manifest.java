/*
 * Declares a single permission name as a string constant, nested under a permission class.
 */
package com.brirenia.chinaselfstorage;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String chinaselfstorage="getui.permission.GetuiService.com.brirenia.chinaselfstorage";
    }
}
