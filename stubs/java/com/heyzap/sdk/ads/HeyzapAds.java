// Stand-in for the Heyzap SDK entry point: start only notes the publisher id.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {
    static String publisherId;

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public static void start(String publisherId, Activity activity) {
        HeyzapAds.publisherId = publisherId;
    }
}
