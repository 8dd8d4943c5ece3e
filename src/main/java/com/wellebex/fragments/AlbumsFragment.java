/*
 * Shows the server's album list as a two-column grid, fetched one page at a time. onCreateView
 * resets the paging state, wires the grid, click and scroll listeners, and calls loadAlbums for
 * the first page; later pages are requested by the endless-scroll listener. loadAlbums sends an
 * AlbumListTask whose callback either appends items, advances page and calls showAlbums, or
 * records an error text that updateEmptyView turns into a matching error layout with a retry
 * button. The fields page, loading, loadingMore and noMoreData are shared by these callbacks and
 * decide whether a page is asked for next, and which one. Submitting a search opens
 * AlbumSearchFragment over this one.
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

import com.wellebex.adapters.AlbumAdapter;
import com.wellebex.asynctasks.AlbumListTask;
import com.wellebex.downloader.R;
import com.wellebex.downloader.SongByCatActivity;
import com.wellebex.interfaces.AlbumListCallback;
import com.wellebex.interfaces.ItemClickListener;
import com.wellebex.models.Album;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.ContentLoader2;
import com.wellebex.utils.EndlessScrollListener;
import com.wellebex.utils.RecyclerClickListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

@SuppressWarnings("All")
public class AlbumsFragment extends Fragment {

    private CircularProgressBar progressBar;
    private RecyclerView albumList;
    private AlbumAdapter albumAdapter;
    /**
     * Backing list for the adapter; it grows only by appending pages in order, and its size
     * decides between showing the grid and the empty view.
     */
    private ArrayList<Album> albums;
    private FrameLayout emptyView;
    private GridLayoutManager layoutManager;
    private ContentLoader2 uiHelper;
    /**
     * Last error text. updateEmptyView picks its layout by comparing this against the three error
     * strings, so it must hold one of them whenever the list is empty.
     */
    private String errorMessage;

    /**
     * Next page to request. It starts at 1 and rises by one only when a page returns items, so a
     * failed or empty request is retried with the same number; after pages 1 and 2 load it is 3.
     */
    private int page = 1;
    /**
     * Set on the first empty page and reset only when the view is created again. Once set,
     * scrolling sends no further requests.
     */
    private Boolean noMoreData = false;
    /**
     * Turned on by the first scroll-triggered load and not turned off again until onCreateView;
     * while it is on, showAlbums reuses the adapter instead of building a new one.
     */
    private Boolean loadingMore = false;
    /**
     * Set before a scroll-triggered request is posted and cleared in onResult, or at once when no
     * request is sent. This keeps one scroll burst from sending overlapping requests.
     */
    private Boolean loading = false;

    /**
     * Fetches the current page if the network is up; otherwise shows the no-connection state and
     * clears loading at once so a later scroll can try again. The value of page is read at call
     * time, both for the request and as the task argument.
     */
    private void loadAlbums() {
        if (uiHelper.isNetworkAvailable()) {
            new AlbumListTask(new AlbumListCallback() {
                @Override
                public void onStart() {
                    // Only the very first load, with nothing shown yet, hides the grid and the
                    // empty view behind the spinner; later pages keep the grid on screen.
                    if (albums.size() == 0) {
                        albums.clear();
                        emptyView.setVisibility(View.GONE);
                        albumList.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String success, String method, String message,
                        ArrayList<Album> albumItems) {
                    // Results that arrive while getActivity() is null are dropped whole, including the reset
                    // of loading.
                    if (getActivity() != null) {
                        // A success flag other than "1" is treated as a server error. When earlier
                        // pages are already shown, updateEmptyView keeps the grid visible, so the
                        // error text is set but not displayed.
                        if (success.equals("1")) {
                            // A method value of "-1" only shows the unauthorized message; page,
                            // the list and noMoreData stay unchanged.
                            if (method.equals("-1")) {
                                uiHelper.showUnauthorizedMessage(getString(R.string.error_unauth_access), message);
                            } else {
                                // An empty page marks the end. page is not advanced, so after two
                                // full pages it stays at 3, and no further scroll request is sent.
                                if (albumItems.size() != 0) {
                                    page = page + 1;
                                    albums.addAll(albumItems);
                                    showAlbums();
                                } else {
                                    noMoreData = true;
                                    errorMessage = getString(R.string.err_no_albums_found);
                                    try {
                                        // Removes the adapter's load-more footer at the end of the
                                        // data; any exception here, including one from having no
                                        // adapter when the very first page is empty, is printed
                                        // and ignored.
                                        albumAdapter.hideLoadMore();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    updateEmptyView();
                                }
                            }
                        } else {
                            errorMessage = getString(R.string.err_server);
                            updateEmptyView();
                        }
                        // The spinner is hidden and loading is cleared on every path that reaches
                        // here, success or error.
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                    }
                }
            }, uiHelper.buildRequest("album_list", page, "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", null)).execute(String.valueOf(page));
        } else {
            errorMessage = getString(R.string.err_internet_not_conn);
            updateEmptyView();
            loading = false;
        }
    }

    /**
     * The first batch creates the adapter over the albums list. Later batches, with loadingMore
     * set, only call notifyDataSetChanged() on the adapter that already exists.
     */
    private void showAlbums() {
        if (!loadingMore) {
            albumAdapter = new AlbumAdapter(getActivity(), albums, true);
            albumList.setAdapter(albumAdapter);
            updateEmptyView();
        } else {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_albums, container, false);

        // The clicked position indexes the adapter, and the chosen album's id and name go to
        // SongByCatActivity together with the albums type string.
        uiHelper = new ContentLoader2(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                Intent intent = new Intent(getActivity(), SongByCatActivity.class);
                intent.putExtra("type", getString(R.string.albums));
                intent.putExtra("id", albumAdapter.getItem(position).getId());
                intent.putExtra("name", albumAdapter.getItem(position).getName());
                startActivity(intent);
            }
        });

        // Paging state is reset each time the view is created, so a recreated view starts again
        // from page 1 with an empty list and fresh flags.
        albums = new ArrayList<>();
        page = 1;
        loadingMore = false;
        noMoreData = false;
        progressBar = rootView.findViewById(R.id.pb_albums);
        emptyView = rootView.findViewById(R.id.fl_empty);
        albumList = rootView.findViewById(R.id.rv_albums);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        // Items the adapter reports as full span take all the columns of their row; every other
        // item takes one of the two.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // full-span items take the whole row
                if (albumAdapter.isFullSpan(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        albumList.setLayoutManager(layoutManager);
        albumList.setItemAnimator(new DefaultItemAnimator());
        albumList.setHasFixedSize(true);
        albumList.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                uiHelper.handleItemClick(position, "");
            }
        }));
        albumList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                // loading is set here, synchronously, so further scroll events are ignored until
                // the result arrives. The zero-delay post runs loadAlbums on a later pass of the
                // main message loop, after this scroll callback returns, with loadingMore set so
                // the result only refreshes the existing adapter.
                if (!noMoreData && !loading) {
                    loading = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadAlbums();
                        }
                    }, 0);
                }
            }
        });
        // The first page is requested before the view is returned; loadingMore is still false at
        // that point, so its result builds the adapter.
        loadAlbums();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Shows the grid when any album is loaded. Otherwise it replaces the empty view's content with
     * the layout that matches errorMessage (no data, no connection or server error), shows
     * errorMessage in it, and wires its retry button to loadAlbums with the current page.
     */
    public void updateEmptyView() {
        if (albums.size() > 0) {
            albumList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            albumList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            if (errorMessage.equals(getString(R.string.err_no_albums_found))) {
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
                    loadAlbums();
                }
            });
            emptyView.addView(view);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by others, so the menu holds only this fragment's search item.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
    }

    /**
     * Submitting a query opens the search fragment; typing alone does nothing, since
     * onQueryTextChange returns false.
     */
    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Spaces become %20 before the query is stored in AppConfig.searchQuery, so "old
            // songs" is stored as "old%20songs"; no other characters are encoded.
            AppConfig.searchQuery = query.replace(" ", "%20");
            AlbumSearchFragment albumSearchFragment = new AlbumSearchFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Hides the fragment at the index equal to the back stack count, then adds the search
            // fragment on top in R.id.fragment with a back stack entry, so Back removes it and
            // shows the hidden one again.
            transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
            transaction.add(R.id.fragment, albumSearchFragment, getString(R.string.search_albums));
            transaction.addToBackStack(getString(R.string.search_albums));
            transaction.commit();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            return false;
        }
    };
}
