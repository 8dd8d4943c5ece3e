/*
 * Shows the server's artist list in a three-column grid and loads further pages as the user
 * scrolls near the end. onCreateView resets the paging state, sets up the grid and listeners and
 * requests page 1; the endless-scroll listener then posts loadArtists for each later page.
 * loadArtists sends an ArtistListTask whose callback appends the returned artists and calls
 * showArtists, or stores an error string that updateEmptyView maps to an error layout with a retry
 * button. A tapped artist opens SongByCatActivity, and a submitted search opens
 * ArtistSearchFragment on top of this one.
 */
package com.wellebex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellebex.adapters.ArtistAdapter;
import com.wellebex.asynctasks.ArtistListTask;
import com.wellebex.downloader.R;
import com.wellebex.downloader.SongByCatActivity;
import com.wellebex.interfaces.ArtistListCallback;
import com.wellebex.interfaces.ItemClickListener;
import com.wellebex.models.Artist;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.ContentLoader2;
import com.wellebex.utils.EndlessScrollListener;
import com.wellebex.utils.RecyclerClickListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

@SuppressWarnings("All")
public class ArtistsFragment extends Fragment {

    private CircularProgressBar progressBar;
    private RecyclerView artistList;
    private ArtistAdapter artistAdapter;
    /**
     * Artists loaded so far, in page order; the list only grows, and the click handler indexes it
     * directly by position.
     */
    private ArrayList<Artist> artists;
    private FrameLayout emptyView;
    private GridLayoutManager layoutManager;
    private ContentLoader2 uiHelper;
    /**
     * Last error text; updateEmptyView chooses its layout by matching it against the no-artist,
     * no-connection and server error strings.
     */
    private String errorMessage;

    /**
     * Page number for the next request. It advances only when a page comes back with artists, so a
     * retry after an error asks for the same page again.
     */
    private int page = 1;
    /**
     * Set on the first empty page and reset only when the view is created again. Once set,
     * scrolling sends no further requests.
     */
    private Boolean noMoreData = false;
    /**
     * Set by the first scroll-triggered load and kept until onCreateView; while it is set,
     * showArtists reuses the existing adapter.
     */
    private Boolean loadingMore = false;
    /**
     * Set before a scroll-triggered request is posted and cleared in onResult, or at once when no
     * request is sent. This prevents overlapping page requests.
     */
    private Boolean loading = false;

    /**
     * Requests the page held in page when the network is available. Without a network it shows the
     * no-connection state and clears loading, so scrolling can trigger another attempt.
     */
    private void loadArtists() {
        if (uiHelper.isNetworkAvailable()) {
            new ArtistListTask(new ArtistListCallback() {
                @Override
                public void onStart() {
                    // Only when nothing is loaded yet does the spinner replace both the grid and
                    // the empty view.
                    if (artists.size() == 0) {
                        artists.clear();
                        emptyView.setVisibility(View.GONE);
                        artistList.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String success,String method, String message,
                        ArrayList<Artist> artistItems) {
                    // Results that arrive while getActivity() is null are dropped, and loading then stays
                    // set.
                    if (getActivity() != null) {
                        // Any success flag other than "1" is handled as a server error; with
                        // artists already shown, updateEmptyView leaves the grid in place and the
                        // text stays hidden.
                        if (success.equals("1")) {
                            // A method of "-1" shows the unauthorized message and changes no
                            // paging state.
                            if (method.equals("-1")) {
                                uiHelper.showUnauthorizedMessage(getString(R.string.error_unauth_access), message);
                            } else {
                                // A page with items appends them and moves page on, for example
                                // from 2 to 3. An empty page sets noMoreData and keeps page, which
                                // ends scroll requests.
                                if (artistItems.size() != 0) {
                                    page = page + 1;
                                    artists.addAll(artistItems);
                                    showArtists();
                                } else {
                                    noMoreData = true;
                                    errorMessage = getString(R.string.err_no_artist_found);
                                    updateEmptyView();
                                }
                            }
                        } else {
                            errorMessage = getString(R.string.err_server);
                            updateEmptyView();
                        }
                        // The spinner and loading are reset after every handled result.
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                    }
                }
            }, uiHelper.buildRequest("artist_list", page, "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", null)).execute(String.valueOf(page));
        } else {
            errorMessage = getString(R.string.err_internet_not_conn);
            updateEmptyView();
            loading = false;
        }
    }

    /**
     * The first batch creates the adapter over the artists list. Later batches only call notifyDataSetChanged() on
     * it.
     */
    private void showArtists() {
        if (!loadingMore) {
            artistAdapter = new ArtistAdapter(getActivity(), artists);
            artistList.setAdapter(artistAdapter);
            updateEmptyView();
        } else {
            artistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        // position indexes the artists list directly, so it has to match the adapter's order. The
        // artist's id and name go to SongByCatActivity with the artist type string.
        uiHelper = new ContentLoader2(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                Intent intent = new Intent(getActivity(), SongByCatActivity.class);
                intent.putExtra("type", getString(R.string.artist));
                intent.putExtra("id", artists.get(position).getId());
                intent.putExtra("name", artists.get(position).getName());
                startActivity(intent);
            }
        });

        // Paging state is reset with each new view, so recreation reloads from page 1 into a new
        // empty list.
        artists = new ArrayList<>();
        page = 1;
        loadingMore = false;
        noMoreData = false;
        // The categories layout is reused here, so the views are looked up by its pb_cat, fl_empty
        // and rv_cat ids.
        progressBar = rootView.findViewById(R.id.pb_cat);
        emptyView = rootView.findViewById(R.id.fl_empty);
        artistList = rootView.findViewById(R.id.rv_cat);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // full-span items take the whole row
                if (artistAdapter.isFullSpan(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        artistList.setLayoutManager(layoutManager);
        artistList.setItemAnimator(new DefaultItemAnimator());
        artistList.setHasFixedSize(true);
        artistList.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                uiHelper.handleItemClick(position, "");
            }
        }));
        artistList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                // Setting loading before posting blocks further scroll events until onResult or
                // the offline branch clears it. The zero-delay post moves the load out of the
                // scroll callback onto a later main-loop pass, with loadingMore set so the adapter
                // is only refreshed.
                if (!noMoreData && !loading) {
                    loading = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadArtists();
                        }
                    }, 0);
                }
            }
        });
        // Initial request for page 1. It is made with loadingMore false, so the first result
        // creates the adapter.
        loadArtists();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * With artists loaded, only the grid is visible. Otherwise the empty view is rebuilt from the
     * layout that matches errorMessage, showing that text and a retry button that calls
     * loadArtists again for the same page.
     */
    public void updateEmptyView() {
        if (artists.size() > 0) {
            artistList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            artistList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            if (errorMessage.equals(getString(R.string.err_no_artist_found))) {
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
                view = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (errorMessage.equals(getString(R.string.err_server))) {
                view = inflater.inflate(R.layout.layout_err_server, null);
            }
            TextView txt_empty_msg = view.findViewById(R.id.tv_empty_msg);
            txt_empty_msg.setText(errorMessage);
            view.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadArtists();
                }
            });
            emptyView.addView(view);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu before inflating, leaving only this fragment's search item.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
    }

    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Only spaces are turned into %20 before the query goes into AppConfig.searchQuery, so
            // "jazz band" becomes "jazz%20band".
            AppConfig.searchQuery = query.replace(" ", "%20");
            ArtistSearchFragment artistSearchFragment = new ArtistSearchFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The fragment at the position given by the back stack count is hidden, and the search
            // fragment is added in R.id.fragment with a back stack entry, so Back returns to the
            // hidden list.
            transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
            transaction.add(R.id.fragment, artistSearchFragment, getString(R.string.search_artist));
            transaction.addToBackStack(getString(R.string.search_artist));
            transaction.commit();
            return true;
        }

        // Returning false leaves text changes to the SearchView's default handling; only a submit
        // opens a search.
        @Override
        public boolean onQueryTextChange(String s) {
            return false;
        }
    };
}
