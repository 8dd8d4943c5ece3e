package com.wellebex.models;

import org.json.JSONObject;

/**
 * An item of the server's catalog, kept as the JSON object the server sent, so it can be stored
 * and read back whole.
 */
public class Item {
    public final JSONObject json;

    public Item(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getName() {
        return json.optString("name");
    }
}
