// Stand-in for the maker's store links: opens the market page of a package or of its publisher.
package com.solbelor.bannerad.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {
    public static void toRate(Context ctx, String packageName) {
        open(ctx, "market://details?id=" + packageName);
    }

    // The publisher is the second part of the package name (com.<publisher>.<app>).
    public static void toMoreGames(Context ctx, String packageName) {
        String[] parts = packageName.split("\\.");
        open(ctx, "market://search?q=pub:" + (parts.length > 1 ? parts[1] : packageName));
    }

    private static void open(Context ctx, String uri) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(ctx instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }
}
