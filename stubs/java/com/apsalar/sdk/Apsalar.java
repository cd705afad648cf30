// Stand-in for Apsalar analytics: events are kept in memory as "name key=value ..." lines.
package com.apsalar.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Apsalar {
    private static final List<String> EVENTS = new ArrayList<>();
    private static Context ctx;
    private static String deviceId;

    public static void startSession(Activity activity, String apiKey, String secret) {
        ctx = activity.getApplicationContext();
    }

    public static void endSession() {
    }

    public static void event(String name, Object... keyValues) {
        StringBuilder sb = new StringBuilder(name);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        synchronized (EVENTS) {
            EVENTS.add(sb.toString());
        }
    }

    // The events recorded so far, oldest first.
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    // A random id made once per install and kept in the app's preferences.
    public static synchronized String getDeviceId() {
        if (deviceId != null) return deviceId;
        if (ctx == null) return deviceId = UUID.randomUUID().toString();
        SharedPreferences p = ctx.getSharedPreferences("apsalar", Context.MODE_PRIVATE);
        deviceId = p.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            p.edit().putString("device_id", deviceId).commit();
        }
        return deviceId;
    }
}
