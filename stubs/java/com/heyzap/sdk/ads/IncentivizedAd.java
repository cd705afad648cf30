// Stand-in for the Heyzap rewarded video: fetch makes one video available, display "plays" it
// and reports completion to the listener on the main looper.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IncentivizedAd {
    private static volatile boolean available;
    private static volatile HeyzapAds.OnIncentiveResultListener listener;

    public static void fetch() {
        available = true;
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener l) {
        listener = l;
    }

    public static void display(Activity activity) {
        if (!available) return;
        available = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            HeyzapAds.OnIncentiveResultListener l = listener;
            if (l != null) l.onComplete("default");
        });
    }
}
