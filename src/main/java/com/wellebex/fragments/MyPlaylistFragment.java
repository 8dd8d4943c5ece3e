package com.wellebex.fragments;

import com.wellebex.models.Song;
import com.wellebex.utils.LocalDataStore;

import java.util.ArrayList;

/**
 * Lists the songs LocalDataStore keeps under this name, newest first, and plays them like the
 * favourites.
 */
public class MyPlaylistFragment extends SongByCatFragment {
    public MyPlaylistFragment() {
        category = "myplaylist";
    }

    @Override
    protected ArrayList<Song> loadSongs(LocalDataStore dataStore) {
        return dataStore.getMyPlaylist();
    }
}
