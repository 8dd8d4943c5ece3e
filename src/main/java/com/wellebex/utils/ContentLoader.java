/*
 * Fetches the app details with one "app_details" request, stores the first returned item in
 * AppConfig.appDetails, then tells its listener.
 */
package com.wellebex.utils;

import android.content.Context;

import com.wellebex.asynctasks.ServerTask;
import com.wellebex.interfaces.OnFinishListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the app details from the server into AppConfig.appDetails, then calls onFinish.
 */
public class ContentLoader {
    private final OnFinishListener listener;

    public ContentLoader(Context context, OnFinishListener listener) {
        this.listener = listener;
    }

    public void load() {
        new ServerTask(ContentLoader2.buildRequest("app_details", 0)) {
            @Override
            protected void onReply(String status, JSONObject reply) {
                JSONArray items = reply.optJSONArray("items");
                // A failed status, or a missing or empty items array, leaves the previous details
                // in place.
                if (status.equals("1") && items != null && items.length() > 0) {
                    AppConfig.appDetails = items.optJSONObject(0);
                }
                // onFinish runs whatever the reply is, so the caller goes on even when loading
                // failed.
                listener.onFinish();
            }
        }.execute();
    }
}
