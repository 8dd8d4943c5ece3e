/*
 * An album, read from its server JSON like any Item.
 */
package com.wellebex.models;

import org.json.JSONObject;

public class Album extends Item {
    public Album(JSONObject json) {
        super(json);
    }
}
