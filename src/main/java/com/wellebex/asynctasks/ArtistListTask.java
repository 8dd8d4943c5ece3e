/*
 * Fetches one artist list; each JSON object under "items" becomes an Artist through its
 * constructor.
 */
package com.wellebex.asynctasks;

import com.wellebex.interfaces.ArtistListCallback;
import com.wellebex.models.Artist;

public class ArtistListTask extends ListTask<Artist> {
    public ArtistListTask(ArtistListCallback callback, String request) {
        super(callback, request, Artist::new);
    }
}
