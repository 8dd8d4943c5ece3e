/*
 * Fetches one album list; each JSON object under "items" becomes an Album through its constructor.
 */
package com.wellebex.asynctasks;

import com.wellebex.interfaces.AlbumListCallback;
import com.wellebex.models.Album;

public class AlbumListTask extends ListTask<Album> {
    public AlbumListTask(AlbumListCallback callback, String request) {
        super(callback, request, Album::new);
    }
}
