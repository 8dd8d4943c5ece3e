/*
 * A subclass supplies the request body at construction and implements onReply. doInBackground
 * posts the body off the main thread, and onPostExecute passes the reply and its status to onReply
 * on the main thread. read is the shared helper that turns a JSON array in the reply into a list
 * of model objects.
 */
package com.wellebex.asynctasks;

import android.os.AsyncTask;

import com.wellebex.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.Function;

/**
 * Posts a request made by ContentLoader2.buildRequest to the server and hands on its JSON reply.
 * A request that fails reads as an empty reply, whose status is "0".
 */
public abstract class ServerTask extends AsyncTask<String, Void, JSONObject> {
    private final String request;

    protected ServerTask(String request) {
        this.request = request;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            // The server URL is read when the task runs, not when it is constructed.
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.serverUrl).openConnection();
            // Turning on output makes HttpURLConnection send the body as a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        // The status defaults to "0" when the reply lacks one, which includes every failed
        // request.
        onReply(reply.optString("status", "0"), reply);
    }

    protected abstract void onReply(String status, JSONObject reply);

    static <T> ArrayList<T> read(JSONObject reply, String key, Function<JSONObject, T> maker) {
        ArrayList<T> items = new ArrayList<>();
        JSONArray array = reply.optJSONArray(key);
        // A missing key, or one that does not hold an array, yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            // optJSONObject returns null for an entry that is not an object, and that null is
            // passed to the maker.
            items.add(maker.apply(array.optJSONObject(i)));
        }
        return items;
    }
}
