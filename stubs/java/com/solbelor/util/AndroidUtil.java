// Stand-in for the maker's Android helpers.
package com.solbelor.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class AndroidUtil {
    // Ends the process half a second later, once the activity has finished tearing down.
    public static void delayedExit() {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> Process.killProcess(Process.myPid()), 500);
    }
}
