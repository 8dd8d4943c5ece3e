/*
 * Builds the home screen: one network request fills the banner, trending, artist and album lists,
 * a locally stored recent list is added, and each list feeds its own pager or horizontal row.
 * onCreateView wires the views and a ContentLoader2 whose item callback routes every tap by
 * section name, then starts loadHome. A failed or offline load shows an error panel whose retry
 * button runs loadHome again. Taps on the trending and recent rows rewrite the shared play queue
 * in AppConfig and start PlayerService, while artist, album and banner taps open
 * SongByCatActivity. The "all" labels and search submit push new fragments onto the back stack
 * over this one.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellebex.adapters.AlbumAdapter2;
import com.wellebex.adapters.ArtistAdapter2;
import com.wellebex.adapters.BannerPagerAdapter;
import com.wellebex.adapters.CategoryAdapter2;
import com.wellebex.asynctasks.SongsLoadTask;
import com.wellebex.downloader.BaseActivity;
import com.wellebex.downloader.MainActivity;
import com.wellebex.downloader.PlayerService;
import com.wellebex.downloader.R;
import com.wellebex.downloader.SongByCatActivity;
import com.wellebex.interfaces.HomeLoadCallback;
import com.wellebex.interfaces.ItemClickListener;
import com.wellebex.interfaces.OnCategoryClickListener;
import com.wellebex.models.Album;
import com.wellebex.models.Artist;
import com.wellebex.models.Banner;
import com.wellebex.models.Song;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.ContentLoader2;
import com.wellebex.utils.LocalDataStore;
import com.wellebex.utils.RecyclerClickListener;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class HomeFragment extends Fragment {
    /**
     * Created first in onCreateView because loadHome and every click handler use it for
     * connectivity checks, the home request, ads and handleItemClick.
     */
    private ContentLoader2 contentLoader;
    /**
     * Holds the queue tag "trend" or "recent". It is compared with AppConfig.queueTag, and the
     * row's list with the queue, so switching rows or lists replaces the queue, while another tap
     * in the same row only moves the position.
     */
    private String lastCategory = "";
    private EnchantedViewPager viewPager;
    private BannerPagerAdapter bannerPagerAdapter;
    /**
     * Text last placed in the error panel; each load outcome sets it.
     */
    private String errorMessage;
    private FrameLayout errorContainer;
    private CircularProgressBar progressBar;
    private RecyclerView artistRecycler;
    private ArtistAdapter2 artistAdapter;
    private RecyclerView songRecycler;
    private RecyclerView recentRecycler;
    private CategoryAdapter2 trendingAdapter;
    private CategoryAdapter2 recentAdapter;
    private LinearLayout adContainer, adContainerSecondary;
    private LinearLayout homeContent;
    private LinearLayout trendingLayout, recentLayout, artistLayout, albumLayout;
    private TextView artistAllLabel, songsAllLabel, albumsAllLabel, recentAllLabel;
    /**
     * Backing lists shared with the adapters; they are created empty in onCreateView and only
     * appended to by a successful load, and click handlers index into them with the adapter
     * position.
     */
    private ArrayList<Banner> banners;
    private ArrayList<Album> albums;
    private ArrayList<Artist> artists;
    private ArrayList<Song> recentSongs, trendingSongs;
    private LocalDataStore dataStore;
    private RecyclerView albumRecycler;
    private AlbumAdapter2 albumAdapter;

    /**
     * Fetches the home sections when a network is available, otherwise shows the offline message
     * at once. SongsLoadTask reports through HomeLoadCallback: onLoadStarted hides the content and
     * error panels and shows the spinner, and onLoadFinished receives the status string and the
     * parsed lists.
     */
    private void loadHome() {
        if (contentLoader.isNetworkAvailable()) {
            new SongsLoadTask(new HomeLoadCallback() {
                @Override
                public void onLoadStarted() {
                    errorContainer.setVisibility(View.GONE);
                    homeContent.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinished(String success, ArrayList<Banner> banners, ArrayList<Album> albums, ArrayList<Artist> artists, ArrayList<Song> songs) {
                    // The fragment may have been detached while the request ran, so view and
                    // resource work happens only while an activity is attached.
                    if (getActivity() != null) {
                        // Only the status "1" fills the sections. Any other value shows
                        // errorMessage in the error container, with its retry button.
                        if (success.equals("1")) {
                            HomeFragment.this.banners.addAll(banners);
                            HomeFragment.this.albums.addAll(albums);
                            HomeFragment.this.artists.addAll(artists);
                            HomeFragment.this.trendingSongs.addAll(songs);
                            // The recent row comes from LocalDataStore, not from the response.
                            HomeFragment.this.recentSongs.addAll(dataStore.getRecentSongs(true, "15"));
                            // Seeds the play queue with the trending songs only when nothing is
                            // queued yet, so an existing queue is kept; the songs.size() check
                            // makes get(0) safe. Example: an empty queue and 10 trending songs
                            // give a 10-song queue, and the player view shows the first song.
                            if (AppConfig.songQueue.size() == 0 && songs.size() > 0) {
                                AppConfig.songQueue.addAll(songs);
                                ((BaseActivity)getActivity()).updatePlayerView(AppConfig.songQueue.get(0), "home");
                            }
                            // Runs after all lists are filled, so each section's visibility
                            // reflects its final size.
                            updateSectionVisibility();
                            // Each successful load builds a new pager adapter over the same
                            // banners list.
                            bannerPagerAdapter = new BannerPagerAdapter(getActivity(), HomeFragment.this.banners, contentLoader);
                            viewPager.setAdapter(bannerPagerAdapter);
                            // With more than two banners the pager starts on index 1, leaving a
                            // page on each side of it; with one or two banners it stays on index
                            // 0.
                            if (bannerPagerAdapter.getCount() > 2) {
                                viewPager.setCurrentItem(1);
                            }

                            artistAdapter = new ArtistAdapter2(HomeFragment.this.artists);
                            artistRecycler.setAdapter(artistAdapter);
                            // Trending taps pass the songs label, which selects the trending
                            // branch of the item callback in onCreateView; when offline, a toast
                            // is shown instead of playing.
                            trendingAdapter = new CategoryAdapter2(getActivity(), HomeFragment.this.trendingSongs, new OnCategoryClickListener() {
                                @Override
                                public void onCategoryClick(int pos) {
                                    if (contentLoader.isNetworkAvailable()) {
                                        contentLoader.handleItemClick(pos, getString(R.string.songs));
                                    } else {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                @Override
                                public void onCategoryClear() {

                                }
                            });

                            songRecycler.setAdapter(trendingAdapter);
                            // Works like the trending row but passes the recent label, which
                            // selects the recent branch of the callback.
                            recentAdapter = new CategoryAdapter2(getActivity(), recentSongs, new OnCategoryClickListener() {
                                @Override
                                public void onCategoryClick(int pos) {
                                    if (contentLoader.isNetworkAvailable()) {
                                        contentLoader.handleItemClick(pos, getString(R.string.recent));
                                    } else {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                @Override
                                public void onCategoryClear() {

                                }
                            });

                            recentRecycler.setAdapter(recentAdapter);
                            albumAdapter = new AlbumAdapter2(HomeFragment.this.albums);
                            albumRecycler.setAdapter(albumAdapter);
                            // The content panel is shown only now, after every adapter is set.
                            homeContent.setVisibility(View.VISIBLE);
                            errorMessage = getString(R.string.err_no_artist_found);
                        } else {
                            errorMessage = getString(R.string.err_server);
                            ((TextView) errorContainer.findViewById(R.id.tv_empty_msg)).setText(errorMessage);
                            errorContainer.setVisibility(View.VISIBLE);
                        }

                        progressBar.setVisibility(View.GONE);
                    }
                    // Both ad slots are requested after every finished load, whatever the status
                    // and whether or not an activity is attached.
                    contentLoader.loadAd(adContainer);
                    contentLoader.loadAd(adContainerSecondary);
                }
            }, contentLoader.buildRequest("home", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
        } else {
            // Offline: no request is made, the spinner is hidden, and the panel's retry button can
            // call loadHome again once a connection exists.
            errorMessage = getString(R.string.err_internet_not_conn);
            ((TextView) errorContainer.findViewById(R.id.tv_empty_msg)).setText(errorMessage);
            errorContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows each section only when it has items; the recent row needs at least three. Example: 2
     * recent songs and 1 album hide the recent row but show the album row.
     */
    private void updateSectionVisibility() {
        if (recentSongs.size() < 3) {
            recentLayout.setVisibility(View.GONE);
        } else {
            recentLayout.setVisibility(View.VISIBLE);
        }
        if (trendingSongs.size() == 0) {
            trendingLayout.setVisibility(View.GONE);
        } else {
            trendingLayout.setVisibility(View.VISIBLE);
        }
        if (artists.size() == 0) {
            artistLayout.setVisibility(View.GONE);
        } else {
            artistLayout.setVisibility(View.VISIBLE);
        }
        if (albums.size() == 0) {
            albumLayout.setVisibility(View.GONE);
        } else {
            albumLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the layout, creates the loader, allocates the data lists, binds the views and
     * starts loadHome. The order matters: contentLoader, the lists and every panel and row used by
     * the load callbacks are set before loadHome runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Without this flag onCreateOptionsMenu is not called, and the search item never appears.
        setHasOptionsMenu(true);
        // The single item callback for every section dispatches on the section name, compared
        // against the string resources passed to handleItemClick.
        contentLoader = new ContentLoader2(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int adapterPosition, String name) {
                if (name.equals(getString(R.string.songs))) {
                    // Flags that playback was asked for; it is set before the queue is touched and
                    // PlayerService is started.
                    AppConfig.playRequested = true;
                    lastCategory = "trend";
                    // The queue is kept when it already holds this row's songs, so only
                    // playPosition changes.
                    if (!AppConfig.queueTag.equals(lastCategory) || !AppConfig.songQueue.equals(HomeFragment.this.trendingSongs)) {
                        AppConfig.songQueue.clear();
                        AppConfig.songQueue.addAll(HomeFragment.this.trendingSongs);
                        AppConfig.queueTag = lastCategory;
                        AppConfig.queueChanged = true;
                    }
                    // The tapped index is the song's position in the queue, which equals
                    // trendingSongs at this point. Example: tapping position 3 on an unchanged
                    // trending queue keeps the queue, sets playPosition to 3 and leaves
                    // queueChanged as it was.
                    AppConfig.playPosition = adapterPosition;
                    // The play intent carries no extras; the queue, position and flags travel
                    // through AppConfig.
                    Intent service = new Intent(getActivity(), PlayerService.class);
                    service.setAction("action.ACTION_PLAY");
                    getActivity().startService(service);
                } else if (name.equals(getString(R.string.recent))) {
                    lastCategory = "recent";
                    AppConfig.playRequested = true;
                    // Same queue rule as the trending branch, but compared against recentSongs.
                    if (!AppConfig.queueTag.equals(lastCategory) || !AppConfig.songQueue.equals(HomeFragment.this.recentSongs)) {
                        AppConfig.songQueue.clear();
                        AppConfig.songQueue.addAll(HomeFragment.this.recentSongs);
                        AppConfig.queueTag = lastCategory;
                        AppConfig.queueChanged = true;
                    }
                    AppConfig.playPosition = adapterPosition;
                    Intent service = new Intent(getActivity(), PlayerService.class);
                    service.setAction("action.ACTION_PLAY");
                    getActivity().startService(service);
                } else if (name.equals(getString(R.string.artist))) {
                    // Artist taps open the song list for that artist, with the id and name taken
                    // from the artists list at the tapped position.
                    Intent intent = new Intent(getActivity(), SongByCatActivity.class);
                    intent.putExtra("type", getString(R.string.artist));
                    intent.putExtra("id", artists.get(adapterPosition).getId());
                    intent.putExtra("name", artists.get(adapterPosition).getName());
                    startActivity(intent);
                } else if (name.equals(getString(R.string.albums))) {
                    Intent intent = new Intent(getActivity(), SongByCatActivity.class);
                    intent.putExtra("type", getString(R.string.albums));
                    intent.putExtra("id", albums.get(adapterPosition).getId());
                    intent.putExtra("name", albums.get(adapterPosition).getName());
                    startActivity(intent);
                } else if (name.equals(getString(R.string.banner))) {
                    // Banner taps also forward the banner's downloader value.
                    Intent intent = new Intent(getActivity(), SongByCatActivity.class);
                    intent.putExtra("type", getString(R.string.banner));
                    intent.putExtra("id", banners.get(adapterPosition).getId());
                    intent.putExtra("name", banners.get(adapterPosition).getName());
                    intent.putExtra("downloader", banners.get(adapterPosition).getDownloader());
                    startActivity(intent);
                }
            }
        });

        dataStore = new LocalDataStore(getActivity());
        adContainer = view.findViewById(R.id.ll_adView);
        adContainerSecondary = view.findViewById(R.id.ll_adView2);
        // The lists are created before loadHome so its callback can append to them.
        recentSongs = new ArrayList<>();
        artists = new ArrayList<>();
        banners = new ArrayList<>();
        albums = new ArrayList<>();
        trendingSongs = new ArrayList<>();
        progressBar =  view.findViewById(R.id.pb_home);
        errorContainer = view.findViewById(R.id.fl_empty);
        // The error layout is added to the container once; loadHome only changes its message text
        // and the container's visibility.
        LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View errorView = mInflater.inflate(R.layout.layout_err_internet, null);
        errorContainer.addView(errorView);
        // Retry reruns the whole load, including the connectivity check.
        errorView.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHome();
            }
        });
        viewPager = view.findViewById(R.id.viewPager_home);
        viewPager.useScale();
        viewPager.removeAlpha();

        artistRecycler = view.findViewById(R.id.rv_home_artist);
        // Each section row scrolls horizontally.
        artistRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        artistRecycler.setItemAnimator(new DefaultItemAnimator());
        artistRecycler.setHasFixedSize(true);
        albumRecycler = view.findViewById(R.id.rv_home_albums);
        albumRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        albumRecycler.setHasFixedSize(true);
        songRecycler = view.findViewById(R.id.rv_home_songs);
        songRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        songRecycler.setItemAnimator(new DefaultItemAnimator());
        songRecycler.setHasFixedSize(true);
        recentRecycler = view.findViewById(R.id.rv_home_recent);
        recentRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recentRecycler.setItemAnimator(new DefaultItemAnimator());
        recentRecycler.setHasFixedSize(true);

        homeContent = view.findViewById(R.id.ll_home);
        trendingLayout = view.findViewById(R.id.ll_trending);
        artistLayout = view.findViewById(R.id.ll_artist);
        albumLayout = view.findViewById(R.id.ll_albums);
        recentLayout = view.findViewById(R.id.ll_recent);
        artistAllLabel = view.findViewById(R.id.tv_home_artist_all);
        songsAllLabel = view.findViewById(R.id.tv_home_songs_all);
        albumsAllLabel = view.findViewById(R.id.tv_home_albums_all);
        recentAllLabel = view.findViewById(R.id.tv_home_recent_all);
        loadHome();

        // Artist and album taps go through contentLoader with the section name and end up in the
        // item callback above.
        artistRecycler.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                contentLoader.handleItemClick(position, getString(R.string.artist));
            }
        }));
        albumRecycler.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                contentLoader.handleItemClick(position, getString(R.string.albums));
            }
        }));

        // Each "all" label adds its full-list fragment over the current one, tags the fragment and
        // its back stack entry with the section name, and sets the matching action bar title.
        artistAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArtistsFragment fragment = new ArtistsFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Hide the fragment on top of the back stack before adding the new one
                transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.fragment, fragment, getString(R.string.artist));
                transaction.addToBackStack(getString(R.string.artist));
                transaction.commit();
                ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.artist));
            }
        });

        albumsAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumsFragment fragment = new AlbumsFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.fragment, fragment, getString(R.string.albums));
                transaction.addToBackStack(getString(R.string.albums));
                transaction.commit();
                ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.albums));
            }
        });

        // The songs label opens the latest list.
        songsAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatestFragment fragment = new LatestFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.fragment, fragment, getString(R.string.latest));
                transaction.addToBackStack(getString(R.string.latest));
                transaction.commit();
                ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
            }
        });

        recentAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentlyPlayedFragment fragment = new RecentlyPlayedFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.fragment, fragment, getString(R.string.recently_played));
                transaction.addToBackStack(getString(R.string.recently_played));
                transaction.commit();
                ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.recently_played));
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items from another fragment's menu do not remain beside the search
        // item.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        // The search item shows as an icon and expands into the search view when tapped.
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Search runs only on submit; typing has no effect on this screen.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            // Returning false leaves the change to the search view's default handling.
            return false;
        }
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Spaces are encoded as %20, and the query is shared through AppConfig because the
            // results fragment gets no arguments. Example: "love song" becomes "love%20song".
            AppConfig.searchQuery = query.replace(" ", "%20");
            SearchResultsFragment resultsFragment = new SearchResultsFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            FragmentManager fragmentManager = getFragmentManager();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The home fragment is found by its tag and hidden, not removed, so popping the search
            // entry shows it again.
            transaction.hide(fragmentManager.findFragmentByTag(getString(R.string.home)));
            transaction.add(R.id.fragment, resultsFragment, getString(R.string.search));
            transaction.addToBackStack(getString(R.string.search));
            transaction.commit();
            // Returning true marks the submit as handled.
            return true;
        }
    };
}
