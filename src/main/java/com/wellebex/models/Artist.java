/*
 * An artist, read from its server JSON like any Item.
 */
package com.wellebex.models;

import org.json.JSONObject;

public class Artist extends Item {
    public Artist(JSONObject json) {
        super(json);
    }
}
