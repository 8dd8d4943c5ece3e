package com.wellebex.fragments;

import com.wellebex.utils.AppConfig;
import com.wellebex.utils.ContentLoader2;

/**
 * Lists the songs matching AppConfig.searchQuery from the server.
 */
public class SearchResultsFragment extends ServerSongsFragment {
    public SearchResultsFragment() {
        withRequest(ContentLoader2.buildRequest("search_songs", 0, "", "", AppConfig.searchQuery), "search " + AppConfig.searchQuery);
    }
}
