/*
 * Shared static state for the Facebook features: message codes posted to FBHandler, values stashed
 * for the handler to read, preference keys and the cached self user. Callers set a field such as
 * uploadScore or httpURL first and then send the matching empty message, because the message
 * itself carries no data.
 */
package com.solbelor.racingcarcross.facebook;

import android.graphics.Paint;
import android.os.Handler;

import com.solbelor.glengine3d.engine.world3d.node.text.TextBoard;
import com.solbelor.glengine3d.engine.world3d.node.text.font.Font;

public class FBConstants
{
    // -----------------[ FB Messages ]-----------------//

    public static Handler FBHandler = null;

    public final static int FB_LOGIN                = 0;
    public final static int FB_LOGOUT               = 1;
    public final static int FB_SHARE                = 2;
    public final static int FB_INVITE               = 3;
    public final static int FB_SEND_GIFT            = 4;
    public final static int FB_SHOW_NETWORK_ALERT   = 5;
    public final static int FB_GET_ALL_SCORE        = 6;
    public final static int FB_UPLOAD_SCORE         = 7;
    public final static int FB_LOAD_IMAGE           = 8;
    public final static int FB_SHOW_PROGRESS        = 9;
    public final static int FB_DISMISS_PROGRESS     = 10;
    public final static int FB_SHOW_TOAST           = 11;

    /**
     * Local image paths are this prefix joined directly to a file name, so it needs a trailing
     * separator to point inside a directory.
     */
    public static String CachePath = "";

    // -----------------[ Variables ]-----------------//

    public static boolean isHaveToken           = false;
    public static boolean isNetWorkReady        = false;
    public static int pendingLoginCallbacks     = 0;
    public static int uploadScore               = 0;

    public static String httpURL                = "";
    public static String toastString            = "";
    public static String giftToUserId           = "";
    public static String giftRequestId          = "";

    /**
     * Preference keys under which FBManager stores the self user's best score, id, name and local
     * image path.
     */
    public static String FBDATA_MAXSCORE = "fbmaxscore";
    public static String FBDATA_UID      = "fbuid";
    public static String FBDATA_NAME     = "fbname";
    public static String FBDATA_IMAGE    = "fbimage";

    public static FBUserItem selfUser   = null;
    public static Font       pubFont    = null;
    public static Paint      pubPaint   = null;

    public static TextBoard allText     = null;
    public static Paint paint = new Paint();
}
