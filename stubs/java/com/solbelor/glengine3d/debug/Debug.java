/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): debug log over android.util.Log. */
package com.solbelor.glengine3d.debug;

import android.util.Log;

public class Debug {
    public static boolean printFPS;
    public static boolean debugMode;

    public static void err(String msg) {
        Log.e("glengine3d", String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.i("glengine3d", String.valueOf(msg));
    }
}
