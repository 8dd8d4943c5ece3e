/*
 * Fills the favourites-style song list from a server request instead of from the device.
 * withRequest must be called before the fragment is added, because onCreateView reads the request
 * and tag back from the arguments, which stay with the fragment when it is recreated.
 */
package com.wellebex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.downloader.R;
import com.wellebex.models.Song;
import com.wellebex.utils.LocalDataStore;

import java.util.ArrayList;

/**
 * A song list from the server, shown and played like the favourites. Its request and its queue
 * tag come with it as arguments.
 */
public class ServerSongsFragment extends SongByCatFragment {

    public ServerSongsFragment withRequest(String request, String tag) {
        Bundle args = new Bundle();
        args.putString("request", request);
        args.putString("tag", tag);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag becomes the category before the superclass builds its view.
        category = getArguments().getString("tag");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        load();
        return view;
    }

    @Override
    protected ArrayList<Song> loadSongs(LocalDataStore dataStore) {
        // The list starts empty; load fills it from the server.
        return new ArrayList<>();
    }

    private void load() {
        new ListLoader<Song>(this, playerHelper, progressBar, emptyContainer, R.string.err_no_songs_found,
                getArguments().getString("request"), Song::new) {
            @Override
            void onItems(ArrayList<Song> items) {
                songs.addAll(items);
                songAdapter.notifyDataSetChanged();
                // The list view becomes visible only once items have arrived.
                songRecyclerView.setVisibility(View.VISIBLE);
            }
        }.load();
    }
}
