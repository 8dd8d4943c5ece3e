package com.wellebex.fragments;

import com.wellebex.downloader.R;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.ContentLoader2;

/**
 * Lists the artists matching AppConfig.searchQuery; a tap opens their songs.
 */
public class ArtistSearchFragment extends ItemGridFragment {
    public ArtistSearchFragment() {
        super(ContentLoader2.buildRequest("search_artist", 0, "", "", AppConfig.searchQuery), R.string.artist);
    }
}
