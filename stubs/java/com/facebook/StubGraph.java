// Not in the SDK: the local Graph behind the Facebook stand-in. Seeded from the JSON file named by
// the system property facebook.stub.graph, else the classpath resource /facebook-stub-graph.json:
// {app_id, me, users: [{id, name, score, picture?}], requests: [{id, from, to?, message?, data?}]}.
// Requests answer from this state; the getters let a test read what the game posted and stored.
package com.facebook;

import android.os.Bundle;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubGraph {
    private static String appId;
    private static JSONObject me;
    private static List<JSONObject> users;
    private static List<JSONObject> requests;
    private static List<JSONObject> posts;
    private static int nextId;

    public static List<JSONObject> getPosts() {
        load();
        return Collections.unmodifiableList(posts);
    }

    // Pending requests: the seeded ones not yet deleted and those the game's dialogs made.
    public static List<JSONObject> getRequests() {
        load();
        return Collections.unmodifiableList(requests);
    }

    public static int getPlayerScore() {
        load();
        return me.optInt("score");
    }

    // Drops the graph's state; the next use reads the seed again.
    public static void reset() {
        me = null;
    }

    // The answer to one Graph call, or null for an error.
    static JSONObject answer(String path, Bundle params, HttpMethod method) {
        load();
        try {
            if (method == HttpMethod.GET && "me".equals(path)) {
                return user(me);
            }
            if (method == HttpMethod.GET && (appId + "/scores").equals(path)) {
                JSONArray data = new JSONArray();
                for (JSONObject u : users) {
                    if (u.has("score")) {
                        data.put(new JSONObject().put("score", u.getInt("score")).put("user", user(u)));
                    }
                }
                return new JSONObject().put("data", data);
            }
            if (method == HttpMethod.POST && "me/scores".equals(path)) {
                me.put("score", Integer.parseInt(params.getString("score")));
                return new JSONObject().put("success", true);
            }
            if (method == HttpMethod.POST && "me/feed".equals(path)) {
                JSONObject post = made(params);
                posts.add(post);
                return new JSONObject().put("post_id", post.getString("id"));
            }
            if (method == HttpMethod.POST && "me/apprequests".equals(path)) {
                JSONObject request = made(params);
                requests.add(request);
                return new JSONObject().put("request", request.getString("id"));
            }
            JSONObject request = find(requests, path);
            if (request != null && method == HttpMethod.GET) {
                JSONObject r = new JSONObject(request.toString());
                r.put("from", user(find(users, request.getString("from"))));
                r.put("to", user(find(users, request.optString("to"))));
                return r;
            }
            if (request != null && method == HttpMethod.DELETE) {
                requests.remove(request);
                return new JSONObject().put("success", true);
            }
        } catch (JSONException | NumberFormatException e) {
            // an unusable call answers as an error
        }
        return null;
    }

    // A post or request the player makes: the dialog's params under a new id.
    private static JSONObject made(Bundle params) throws JSONException {
        JSONObject o = new JSONObject().put("id", String.valueOf(nextId++)).put("from", me.getString("id"));
        for (String key : params.keySet()) {
            o.put(key, params.getString(key));
        }
        return o;
    }

    // A user as the Graph shows one; null (no entry) for an unknown user.
    private static JSONObject user(JSONObject u) throws JSONException {
        if (u == null) {
            return null;
        }
        String url = u.optString("picture");
        JSONObject pic = new JSONObject().put("url", url).put("is_silhouette", url.isEmpty());
        return new JSONObject().put("id", u.getString("id")).put("name", u.getString("name"))
                .put("picture", new JSONObject().put("data", pic));
    }

    private static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject o : list) {
            if (o.optString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private static void load() {
        if (me != null) {
            return;
        }
        String file = System.getProperty("facebook.stub.graph");
        try (InputStream in = file != null ? new FileInputStream(file)
                : StubGraph.class.getResourceAsStream("/facebook-stub-graph.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            appId = seed.getString("app_id");
            users = list(seed.getJSONArray("users"));
            requests = list(seed.getJSONArray("requests"));
            posts = new ArrayList<JSONObject>();
            nextId = 900001;
            me = find(users, seed.getString("me"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("facebook stub graph: " + e);
        }
    }
}
