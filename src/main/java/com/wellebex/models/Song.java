package com.wellebex.models;

import org.json.JSONObject;

/**
 * A song; its name is the title, and its URL is where the player streams it from.
 */
public class Song extends Item {
    public Song(JSONObject json) {
        super(json);
    }

    public String getArtist() {
        return json.optString("artist");
    }

    public String getUrl() {
        return json.optString("url");
    }
}
