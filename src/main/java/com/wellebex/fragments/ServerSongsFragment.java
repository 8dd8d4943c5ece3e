package com.wellebex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.asynctasks.ListTask;
import com.wellebex.downloader.R;
import com.wellebex.interfaces.ListCallback;
import com.wellebex.models.Song;
import com.wellebex.utils.ContentLoader2;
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
        category = getArguments().getString("tag");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        load();
        return view;
    }

    @Override
    protected ArrayList<Song> loadSongs(LocalDataStore dataStore) {
        return new ArrayList<>();
    }

    private void load() {
        if (!playerHelper.isNetworkAvailable()) {
            showError(R.layout.layout_err_internet, R.string.err_internet_not_conn);
            return;
        }
        new ListTask<>(new ListCallback<Song>() {
            @Override
            public void onStart() {
                emptyContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String success, String method, String message, ArrayList<Song> items) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (!success.equals("1")) {
                    showError(R.layout.layout_err_server, R.string.err_server);
                } else if (method.equals("-1")) {
                    playerHelper.showUnauthorizedMessage(getString(R.string.error_unauth_access), message);
                } else if (items.isEmpty()) {
                    showError(R.layout.layout_err_nodata, R.string.err_no_songs_found);
                } else {
                    songs.addAll(items);
                    songAdapter.notifyDataSetChanged();
                    songRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        }, getArguments().getString("request"), Song::new).execute();
    }

    private void showError(int layout, int message) {
        ContentLoader2.showEmptyView(emptyContainer, layout, getString(message), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
    }
}
