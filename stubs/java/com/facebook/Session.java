// Stand-in for the Facebook SDK 3.x Session. No sign-in service: opening signs in the local
// player at once, permission requests are granted, and the token is kept in the app's
// preferences ("facebook_stub") so that the next Session starts CREATED_TOKEN_LOADED.
// State callbacks are posted to the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Session {
    private static final String KEY = "facebook_stub.";
    private static Session activeSession;

    private final SharedPreferences prefs;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state;
    private String token;
    private ArrayList<String> permissions = new ArrayList<String>();

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    public Session(Context ctx) {
        prefs = ctx.getSharedPreferences("facebook_stub", Context.MODE_PRIVATE);
        token = prefs.getString("token", null);
        String granted = prefs.getString("permissions", "");
        if (!granted.isEmpty()) {
            permissions.addAll(Arrays.asList(granted.split(",")));
        }
        state = token != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null) {
            bundle.putString(KEY + "state", session.state.name());
            bundle.putString(KEY + "token", session.token);
            bundle.putStringArrayList(KEY + "permissions", session.permissions);
        }
    }

    /**
     * The tokenCache argument is ignored here, while the SDK uses it as the session's token cache.
     */
    public static Session restoreSession(Context ctx, Object tokenCache, StatusCallback callback, Bundle bundle) {
        if (!bundle.containsKey(KEY + "state")) {
            return null;
        }
        Session s = new Session(ctx);
        s.state = SessionState.valueOf(bundle.getString(KEY + "state"));
        s.token = bundle.getString(KEY + "token");
        s.permissions = bundle.getStringArrayList(KEY + "permissions");
        s.addCallback(callback);
        return s;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session s = new Session(activity);
        setActiveSession(s);
        if (allowLoginUI || s.state == SessionState.CREATED_TOKEN_LOADED) {
            s.openForRead(new OpenRequest(activity).setCallback(callback));
        }
        return s;
    }

    // A token loaded from the cache opens at once; otherwise the login goes OPENING then OPENED.
    public void openForRead(OpenRequest request) {
        addCallback(request.callback);
        if (state == SessionState.CREATED_TOKEN_LOADED) {
            setState(SessionState.OPENED);
        } else if (state == SessionState.CREATED) {
            setState(SessionState.OPENING);
            // No login screen is shown, unlike the SDK: after one main-looper turn a random token
            // is made and stored.
            post(() -> {
                token = UUID.randomUUID().toString();
                store();
                setState(SessionState.OPENED);
            });
        }
    }

    /**
     * Every requested permission is granted with no prompt, unlike the SDK, where the user sees a
     * dialog and may refuse.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!state.isOpened()) {
            return;
        }
        for (String p : request.permissions) {
            if (!permissions.contains(p)) {
                permissions.add(p);
            }
        }
        store();
        setState(SessionState.OPENED_TOKEN_UPDATED);
    }

    public void closeAndClearTokenInformation() {
        token = null;
        permissions.clear();
        prefs.edit().clear().apply();
        setState(SessionState.CLOSED);
    }

    /**
     * Always false: the SDK returns true for the result of its own login activity, and no such
     * activity runs here.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public String getAccessToken() {
        return token;
    }

    public SessionState getState() {
        return state;
    }

    private void store() {
        prefs.edit().putString("token", token).putString("permissions", TextUtils.join(",", permissions)).apply();
    }

    // The state changes now; the callbacks registered now hear of it on the main looper.
    private void setState(SessionState newState) {
        state = newState;
        for (StatusCallback cb : new ArrayList<StatusCallback>(callbacks)) {
            post(() -> cb.call(this, newState, null));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
