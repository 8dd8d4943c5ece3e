/*
 * A category, read from its server JSON like any Item.
 */
package com.wellebex.models;

import org.json.JSONObject;

public class Category extends Item {
    public Category(JSONObject json) {
        super(json);
    }
}
