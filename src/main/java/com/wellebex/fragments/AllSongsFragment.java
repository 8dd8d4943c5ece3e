package com.wellebex.fragments;

import com.wellebex.utils.ContentLoader2;

/**
 * Lists every song from the server.
 */
public class AllSongsFragment extends ServerSongsFragment {
    public AllSongsFragment() {
        withRequest(ContentLoader2.buildRequest("all_songs", 0), "all_songs");
    }
}
