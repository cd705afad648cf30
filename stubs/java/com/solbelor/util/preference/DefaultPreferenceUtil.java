// Stand-in for the maker's preference helper over the default SharedPreferences. Plain get/set keep
// values as they are; the Encode/Decode pairs keep Base64 of the value's text as a String.
// Every write commits, since saves come from several threads and may end a run.
package com.solbelor.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DefaultPreferenceUtil {
    private static SharedPreferences prefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static int getInt(Context ctx, String key, int def) {
        return prefs(ctx).getInt(key, def);
    }

    public static void setInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public static void setBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context ctx, String key, String def) {
        return prefs(ctx).getString(key, def);
    }

    public static void setString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).commit();
    }

    public static void setFloat(Context ctx, String key, float value) {
        prefs(ctx).edit().putFloat(key, value).commit();
    }

    public static long getLongDecode(Context ctx, String key, long def) {
        String s = decode(ctx, key);
        return s == null ? def : Long.parseLong(s);
    }

    public static void setLongEncode(Context ctx, String key, long value) {
        encode(ctx, key, String.valueOf(value));
    }

    public static int getIntDecode(Context ctx, String key, int def) {
        String s = decode(ctx, key);
        return s == null ? def : Integer.parseInt(s);
    }

    public static void setIntEncode(Context ctx, String key, int value) {
        encode(ctx, key, String.valueOf(value));
    }

    public static boolean getBooleanDecode(Context ctx, String key, boolean def) {
        String s = decode(ctx, key);
        return s == null ? def : Boolean.parseBoolean(s);
    }

    public static void setBooleanEncode(Context ctx, String key, boolean value) {
        encode(ctx, key, String.valueOf(value));
    }

    private static void encode(Context ctx, String key, String text) {
        String enc = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        prefs(ctx).edit().putString(key, enc).commit();
    }

    private static String decode(Context ctx, String key) {
        String enc = prefs(ctx).getString(key, null);
        return enc == null ? null : new String(Base64.decode(enc, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
