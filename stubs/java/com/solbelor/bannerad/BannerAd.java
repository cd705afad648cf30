// Stand-in for the maker's house banner ads: shows no banner.
package com.solbelor.bannerad;

import android.app.Activity;

public class BannerAd {
    public static void setSlideAdSize(int w, int h) {
    }

    public static void setSlideAdWidth(int w) {
    }

    public static void setDipSlideAdHeight(int h) {
    }

    public static void batchInit(Activity activity) {
    }
}
