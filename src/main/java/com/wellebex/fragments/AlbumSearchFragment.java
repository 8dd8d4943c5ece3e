package com.wellebex.fragments;

import com.wellebex.downloader.R;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.ContentLoader2;

/**
 * Lists the albums matching AppConfig.searchQuery; a tap opens their songs.
 */
public class AlbumSearchFragment extends ItemGridFragment {
    public AlbumSearchFragment() {
        super(ContentLoader2.buildRequest("search_album", 0, "", "", AppConfig.searchQuery), R.string.albums);
    }
}
