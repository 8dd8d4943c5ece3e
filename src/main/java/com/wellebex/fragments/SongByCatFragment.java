/*
 * Shows a song list read from LocalDataStore in a vertical list with a search filter; it shows
 * favourites unless a subclass overrides loadSongs and category. Songs are loaded once in
 * onCreateView and handed to SongAdapter. A tap goes through ContentLoader2 to the item callback,
 * which makes this list the shared AppConfig play queue and starts PlayerService. While resumed,
 * the fragment listens on the event bus and redraws its rows when a sticky Album event arrives.
 */
package com.wellebex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellebex.adapters.SongAdapter;
import com.wellebex.downloader.PlayerService;
import com.wellebex.downloader.R;
import com.wellebex.interfaces.ItemClickListener;
import com.wellebex.interfaces.OnCategoryClickListener;
import com.wellebex.models.Album;
import com.wellebex.models.Song;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.ContentLoader2;
import com.wellebex.utils.EventBusHolder;
import com.wellebex.utils.LocalDataStore;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongByCatFragment extends Fragment {
    /**
     * Used as the AppConfig queue tag and passed to SongAdapter; subclasses change it together
     * with loadSongs.
     */
    protected String category = "fav";
    protected ArrayList<Song> songs;
    protected CircularProgressBar progressBar;
    protected FrameLayout emptyContainer;
    protected RecyclerView songRecyclerView;
    protected SongAdapter songAdapter;
    private SearchView searchView;
    protected ContentLoader2 playerHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        LocalDataStore dataStore = new LocalDataStore(getActivity());
        playerHelper = new ContentLoader2(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int adapterPosition, String name) {
                AppConfig.playRequested = true;
                // Replace the play queue only when it holds another list
                if (!AppConfig.queueTag.equals(category) || !AppConfig.songQueue.equals(songs)) {
                    AppConfig.songQueue.clear();
                    AppConfig.songQueue.addAll(songs);
                    AppConfig.queueTag = category;
                    AppConfig.queueChanged = true;
                }
                // Example: tapping row 2 of an unchanged favourites queue only sets playPosition
                // to 2, and queueChanged stays as it was.
                AppConfig.playPosition = adapterPosition;
                Intent service = new Intent(getActivity(), PlayerService.class);
                service.setAction("action.ACTION_PLAY");
                getActivity().startService(service);
            }
        });

        // Loaded once per view creation; the list is not reloaded on resume.
        songs = new ArrayList<>();
        songs.addAll(loadSongs(dataStore));
        emptyContainer = view.findViewById(R.id.fl_empty);
        progressBar = view.findViewById(R.id.pb_song_by_cat);
        progressBar.setVisibility(View.GONE);
        songRecyclerView = view.findViewById(R.id.rv_song_by_cat);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        songRecyclerView.setLayoutManager(layoutManager);
        songRecyclerView.setItemAnimator(new DefaultItemAnimator());
        songRecyclerView.setHasFixedSize(true);
        songRecyclerView.setNestedScrollingEnabled(false);
        songAdapter = new SongAdapter(getActivity(), songs, new OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int pos) {
                // The name is empty because the item callback here plays from this list whatever
                // name it gets.
                playerHelper.handleItemClick(pos, "");
            }
            @Override
            public void onCategoryClear() {

            }
        }, category);
        songRecyclerView.setAdapter(songAdapter);
        // An empty list swaps the recycler for the no-data layout, whose retry button is hidden
        // because there is no request to retry.
        if (songs.size() > 0) {
            emptyContainer.setVisibility(View.GONE);
            songRecyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            songRecyclerView.setVisibility(View.GONE);
            // Cleared first so the panel holds only this one error view.
            emptyContainer.removeAllViews();
            LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View errorView = mInflater.inflate(R.layout.layout_err_nodata, null);
            errorView.findViewById(R.id.btn_empty_try).setVisibility(View.GONE);
            emptyContainer.addView(errorView);
        }
        setHasOptionsMenu(true);
        return view;
    }

    /** The songs this list shows; other lists kept on the device override it. */
    protected ArrayList<Song> loadSongs(LocalDataStore dataStore) {
        return dataStore.getFavourites();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            // searchView is assigned only in onCreateOptionsMenu; filtering applies only while the
            // search view is expanded, and each change is reported as handled.
            if (songAdapter != null && !searchView.isIconified()) {
                songAdapter.getFilter().filter(query);
                songAdapter.notifyDataSetChanged();
            }
            return true;
        }
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submit is left to the search view; the list is filtered as the user types.
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and paired with unregister in onPause, so events never
        // reach a paused fragment.
        EventBusHolder.getBus().register(this);
    }

    @Override
    public void onPause() {
        EventBusHolder.getBus().unregister(this);
        super.onPause();
    }

    /**
     * Because the subscription is sticky, the last Album posted while paused is delivered on the
     * next register. The method redraws the rows and then removes that sticky event so it is not
     * delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEquilizerChange(Album album) {
        songAdapter.notifyDataSetChanged();
        EventBusHolder.getBus().removeStickyEvent(album);
    }
}
