/*
 * Checks the home screen: the banner pager and the artist, album and song rows from the server,
 * plus a recent row read from LocalDataStore. It also covers the empty view with its retry button,
 * which tap replaces the play queue, the see-all links and search. Recent songs are written to the
 * store before launch, because the home screen reads them only when the activity is created; tests
 * relaunch to see new ones. Queue checks read the shared AppConfig fields the taps set.
 */
package com.wellebex.downloader;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wellebex.models.Song;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.LocalDataStore;

import org.json.JSONObject;
import org.junit.Test;

import static com.wellebex.downloader.Launcher.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    private RecyclerView list(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * A song with only an id and a name, e.g. id "a" gives name "Song a", enough for the recent
     * row.
     */
    private static Song song(String id) throws Exception {
        return new Song(new JSONObject().put("id", id).put("name", "Song " + id));
    }

    @Test
    public void homeShowsTheServersRowsAndTheRecentSongs() throws Exception {
        LocalDataStore store = new LocalDataStore(app);
        // With two recent songs the row stays hidden; the third added below makes it show.
        store.addRecent(song("a"));
        store.addRecent(song("b"));
        MainActivity activity = launch();
        ViewPager banners = activity.findViewById(R.id.viewPager_home);
        assertEquals(3, banners.getAdapter().getCount());
        // Three banner pages, shown from the middle one.
        assertEquals(1, banners.getCurrentItem());
        assertEquals("Mara Lind, The Quiet Hills, Otto Brenner, Lena Vos, Sunday Radio", names(list(activity, R.id.rv_home_artist)));
        assertEquals("First Light, Hill Roads, Brass and Rain, Paper Boats, Late Shows", names(list(activity, R.id.rv_home_albums)));
        assertEquals("Morning Train, Stone Bridge, Blue Hour, Paper Boats", names(list(activity, R.id.rv_home_songs)));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_recent).getVisibility());
        // Home makes its four song row the queue, and the player panel shows the first of them.
        assertEquals(4, AppConfig.songQueue.size());
        assertEquals("Morning Train", text(activity.findViewById(R.id.sliding_layout), R.id.tv_player_title));

        store.addRecent(song("c"));
        // A fresh launch is needed for the home screen to read the third recent song, listed
        // newest first.
        activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_recent).getVisibility());
        assertEquals("Song c, Song b, Song a", names(list(activity, R.id.rv_home_recent)));
    }

    @Test
    public void offlineOrFailedHomeShowsTheErrorAndRetries() throws Exception {
        // Offline before launch, so home shows the empty view instead of its rows.
        setNetwork(false);
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_empty).getVisibility());
        setNetwork(true);
        String address = AppConfig.serverUrl;
        // Retrying against a missing path keeps the empty view with the server error; after
        // restoring the address, the retry shows the home rows.
        AppConfig.serverUrl = address + "/missing";
        activity.findViewById(R.id.btn_empty_try).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_empty).getVisibility());
        assertEquals("Server error, please try again", text(activity.findViewById(R.id.fl_empty), R.id.tv_empty_msg));
        AppConfig.serverUrl = address;
        activity.findViewById(R.id.btn_empty_try).performClick();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_empty).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_home).getVisibility());
    }

    @Test
    public void songTapsReplaceTheQueueOnlyWhenTheRowChanges() throws Exception {
        // Three recent songs make the recent row visible so it can be tapped.
        for (String id : new String[]{"a", "b", "c"}) {
            new LocalDataStore(app).addRecent(song(id));
        }
        MainActivity activity = launch();
        // Third song of the row: tag "trend", position 2, with the play and queue-changed flags
        // set and a play intent sent.
        tap(list(activity, R.id.rv_home_songs), 2);
        assertEquals("trend", AppConfig.queueTag);
        assertEquals(2, AppConfig.playPosition);
        assertTrue(AppConfig.playRequested && AppConfig.queueChanged);
        assertEquals("action.ACTION_PLAY", shadowOf(app).getNextStartedService().getAction());
        // Cleared so the next tap shows whether it sets the flag again: another song in the same
        // row only moves the position.
        AppConfig.queueChanged = false;
        tap(list(activity, R.id.rv_home_songs), 1);
        assertEquals(1, AppConfig.playPosition);
        assertTrue(!AppConfig.queueChanged);
        // A tap in another row switches the tag and replaces the queue; the newest recent song,
        // Song c, comes first.
        tap(list(activity, R.id.rv_home_recent), 0);
        assertEquals("recent", AppConfig.queueTag);
        assertEquals("Song c", AppConfig.songQueue.get(0).getName());
        // The tag is already "recent", yet after a relaunch with Song d added the played song must
        // be Song d, so the queue follows the row's new contents.
        new LocalDataStore(app).addRecent(song("d"));
        tap(list(launch(), R.id.rv_home_recent), 0);
        assertEquals("Song d", AppConfig.songQueue.get(AppConfig.playPosition).getName());
    }

    @Test
    public void artistAlbumAndBannerTapsOpenTheirSongs() throws Exception {
        MainActivity activity = launch();
        tap(list(activity, R.id.rv_home_artist), 0);
        SongByCatActivity songs = next(SongByCatActivity.class);
        assertEquals("Mara Lind", songs.getSupportActionBar().getTitle());
        assertEquals("Morning Train, Summer Window", names(songs.findViewById(R.id.rv_song_by_cat)));
        tap(songs.findViewById(R.id.rv_song_by_cat), 1);
        // Songs opened from an artist use their own tag, so tapping there replaces the home queue.
        assertEquals("artist 1", AppConfig.queueTag);
        assertEquals("Summer Window", AppConfig.songQueue.get(AppConfig.playPosition).getName());
        assertEquals("action.ACTION_PLAY", shadowOf(app).getNextStartedService().getAction());

        tap(list(activity, R.id.rv_home_albums), 1);
        assertEquals("Hill Roads", next(SongByCatActivity.class).getSupportActionBar().getTitle());
        ViewPager banners = activity.findViewById(R.id.viewPager_home);
        // A banner click opens a song list whose header names who downloaded it.
        banners.getChildAt(0).performClick();
        songs = next(SongByCatActivity.class);
        assertTrue(text(songs.getWindow().getDecorView(), R.id.tv_downloader).startsWith("Downloaded by "));
        assertTrue(names(songs.findViewById(R.id.rv_song_by_cat)).length() > 0);
    }

    @Test
    public void allLinksOpenTheirScreensAndBackReturnsHome() throws Exception {
        MainActivity activity = launch();
        // Pairs of link view and expected title; the songs link leads to the latest screen and the
        // recent link to recently played.
        int[][] links = {{R.id.tv_home_artist_all, R.string.artist}, {R.id.tv_home_albums_all, R.string.albums},
                {R.id.tv_home_songs_all, R.string.latest}, {R.id.tv_home_recent_all, R.string.recently_played}};
        for (int[] link : links) {
            activity.findViewById(link[0]).performClick();
            settle();
            String title = activity.getString(link[1]);
            assertEquals(title, activity.getSupportActionBar().getTitle());
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(title).isVisible());
            // Back from each linked screen must return to Home with the home rows shown again.
            activity.onBackPressed();
            settle();
            assertEquals("Home", activity.getSupportActionBar().getTitle());
            assertTrue(activity.findViewById(R.id.ll_home).isShown());
        }
    }

    @Test
    public void searchListsTheMatchingSongs() throws Exception {
        MainActivity activity = launch();
        type(activity, "old songs", true);
        settle();
        // The stored query is URL-encoded, the space becoming %20.
        assertEquals("old%20songs", AppConfig.searchQuery);
        assertEquals("Old Songs Medley", names(activity.findViewById(R.id.rv_song_by_cat)));
        activity.onBackPressed();
        settle();
        assertTrue(activity.findViewById(R.id.ll_home).isShown());
        type(activity, "no such song", true);
        // A search with no match shows the empty message in the fragment tagged "Search".
        assertEquals("No songs found", text(activity.getSupportFragmentManager().findFragmentByTag("Search").getView(), R.id.tv_empty_msg));
    }
}
