/*
 * Calls onLoadStarted before posting the request. On the main thread it then hands the
 * HomeLoadCallback the status and four lists read from the single reply.
 */
package com.wellebex.asynctasks;

import com.wellebex.interfaces.HomeLoadCallback;
import com.wellebex.models.Album;
import com.wellebex.models.Artist;
import com.wellebex.models.Banner;
import com.wellebex.models.Song;

import org.json.JSONObject;

/**
 * Loads the home screen: banners, albums, artists and trending songs in one reply.
 */
public class SongsLoadTask extends ServerTask {
    private final HomeLoadCallback callback;

    public SongsLoadTask(HomeLoadCallback callback, String request) {
        super(request);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onLoadStarted();
    }

    @Override
    protected void onReply(String status, JSONObject reply) {
        // Each list is empty when its key is missing, so a failed request arrives as status "0"
        // with four empty lists.
        callback.onLoadFinished(status, read(reply, "banners", Banner::new), read(reply, "albums", Album::new),
                read(reply, "artists", Artist::new), read(reply, "songs", Song::new));
    }
}
