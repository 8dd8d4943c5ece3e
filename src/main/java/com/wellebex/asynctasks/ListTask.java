package com.wellebex.asynctasks;

import com.wellebex.interfaces.ListCallback;

import org.json.JSONObject;

import java.util.function.Function;

/**
 * Requests one list (a page of it when the request names a page) and hands its items on.
 */
public class ListTask<T> extends ServerTask {
    private final ListCallback<T> callback;
    private final Function<JSONObject, T> maker;

    public ListTask(ListCallback<T> callback, String request, Function<JSONObject, T> maker) {
        super(request);
        this.callback = callback;
        this.maker = maker;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected void onReply(String status, JSONObject reply) {
        callback.onResult(status, reply.optString("method"), reply.optString("message"), read(reply, "items", maker));
    }
}
