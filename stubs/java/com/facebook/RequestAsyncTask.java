// Stand-in for the Facebook SDK 3.x RequestAsyncTask. Not an AsyncTask: the requests run in
// order on the main looper, so results arrive deterministically under Robolectric.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
    private final Request[] requests;

    public RequestAsyncTask(Request... requests) {
        this.requests = requests;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Request r : requests) {
                r.run();
            }
        });
    }
}
