// Stand-in for the Facebook SDK 3.x WebDialog: no web page is shown. show() makes the feed post
// or the app request in the local Graph (StubGraph) and completes on the main looper with the
// Graph's answer ("post_id" or "request") as the result Bundle.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import java.util.Iterator;

import org.json.JSONObject;

public class WebDialog {
    private final Session session;
    private final String path;
    private final Bundle params;
    private final OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(Session session, String path, Bundle params, OnCompleteListener listener) {
        this.session = session;
        this.path = path;
        this.params = params;
        this.listener = listener;
    }

    public void show() {
        Request.executeBatchAsync(new Request(session, path, params, HttpMethod.POST, response -> {
            if (listener == null) {
                return;
            }
            if (response.getGraphObject() == null) {
                listener.onComplete(null, new FacebookException("dialog failed"));
            } else {
                JSONObject answer = response.getGraphObject().getInnerJSONObject();
                Bundle values = new Bundle();
                for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.putString(key, answer.optString(key));
                }
                listener.onComplete(values, null);
            }
        }));
    }

    public static class FeedDialogBuilder {
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        /**
         * The context is not used, since no dialog window is built.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.session = session;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(session, "me/feed", params, listener);
        }
    }

    public static class RequestsDialogBuilder {
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle params) {
            this.session = session;
            this.params = params;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(session, "me/apprequests", params, listener);
        }
    }
}
