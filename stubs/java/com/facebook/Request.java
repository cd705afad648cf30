// Stand-in for the Facebook SDK 3.x Graph request, answered by the local StubGraph.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Request {
    private final Session session;
    private final String graphPath;
    private final Bundle params;
    private final HttpMethod method;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public Request(Session session, String graphPath, Bundle params, HttpMethod method, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.params = params;
        this.method = method;
        this.callback = callback;
    }

    public static void executeBatchAsync(Request... requests) {
        new RequestAsyncTask(requests).execute();
    }

    // Without an open session the Graph refuses, as it would without a token.
    void run() {
        JSONObject json = session != null && session.isOpened() ? StubGraph.answer(graphPath, params, method) : null;
        if (callback != null) {
            callback.onCompleted(new Response(json == null ? null : new GraphObject(json)));
        }
    }
}
