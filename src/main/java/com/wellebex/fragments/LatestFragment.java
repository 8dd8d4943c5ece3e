package com.wellebex.fragments;

import com.wellebex.utils.ContentLoader2;

/**
 * Lists the newest songs first from the server.
 */
public class LatestFragment extends ServerSongsFragment {
    public LatestFragment() {
        withRequest(ContentLoader2.buildRequest("latest", 0), "latest");
    }
}
