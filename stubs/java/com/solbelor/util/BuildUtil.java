// Stand-in for the maker's build flavour flags: this is the free Google Play build.
package com.solbelor.util;

public class BuildUtil {
    public static boolean isPaidMode() {
        return false;
    }

    public static boolean canAdsVisiable() {
        return true;
    }

    public static boolean isAmazonVersion() {
        return false;
    }
}
