/*
 * A catalog item that also names its downloader, empty when absent.
 */
package com.wellebex.models;

import org.json.JSONObject;

public class Banner extends Item {
    public Banner(JSONObject json) {
        super(json);
    }

    public String getDownloader() {
        return json.optString("downloader");
    }
}
