package com.wellebex.fragments;

import com.wellebex.models.Song;
import com.wellebex.utils.LocalDataStore;

import java.util.ArrayList;

/**
 * Lists the songs LocalDataStore keeps under this name, newest first, and plays them like the
 * favourites.
 */
public class RecentlyPlayedFragment extends SongByCatFragment {
    public RecentlyPlayedFragment() {
        category = "recently_played";
    }

    @Override
    protected ArrayList<Song> loadSongs(LocalDataStore dataStore) {
        return dataStore.getRecentSongs(false, "");
    }
}
