package com.wellebex.fragments;

import com.wellebex.downloader.R;
import com.wellebex.utils.ContentLoader2;

/**
 * Lists the server's playlists; a tap opens its songs.
 */
public class PlaylistFragment extends ItemGridFragment {
    public PlaylistFragment() {
        super(ContentLoader2.buildRequest("playlist", 0), R.string.playlist);
    }
}
