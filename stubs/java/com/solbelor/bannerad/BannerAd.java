// Stand-in for the maker's house banner ads: keeps the sizes, shows no banner.
package com.solbelor.bannerad;

import android.app.Activity;

public class BannerAd {
    static int slideAdWidth, slideAdHeight, dipSlideAdHeight;

    public static void setSlideAdSize(int w, int h) {
        slideAdWidth = w;
        slideAdHeight = h;
    }

    public static void setSlideAdWidth(int w) {
        slideAdWidth = w;
    }

    public static void setDipSlideAdHeight(int h) {
        dipSlideAdHeight = h;
    }

    public static void batchInit(Activity activity) {
    }
}
