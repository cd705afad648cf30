// Stand-in for Heyzap interstitials: there is no ad to show.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {
    public static void display(Activity activity) {
    }
}
