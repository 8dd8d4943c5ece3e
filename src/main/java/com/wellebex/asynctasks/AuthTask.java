package com.wellebex.asynctasks;

import android.content.Context;

import com.wellebex.interfaces.OnResponseListener;
import com.wellebex.utils.ContentLoader2;

import org.json.JSONObject;

/**
 * Asks the server whether this copy of the app may run. Its weburl "-1" is a refusal, with the
 * server's excuse.
 */
public class AuthTask extends ServerTask {
    private final OnResponseListener listener;

    public AuthTask(Context context, OnResponseListener listener) {
        super(ContentLoader2.buildRequest("verify", 0, context.getPackageName()));
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onReply(String status, JSONObject reply) {
        listener.onEnd(status, reply.optString("weburl", "-1"), reply.optString("excuse"));
    }
}
