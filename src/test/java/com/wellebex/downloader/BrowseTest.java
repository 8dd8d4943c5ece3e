/*
 * Checks the drawer's browsing screens (categories, artists, albums, latest, all songs and
 * playlists) against the server's catalog. Each test launches MainActivity, opens a screen with
 * open and drives it with the AppTest helpers. It then compares names of the lists with fixed
 * catalog values, checking grid column counts, in-place filtering, submitted search and which song
 * list a tap opens. One test also cuts the network, points AppConfig.serverUrl at a missing path
 * and has the server refuse the artist list, to check each error view.
 */
package com.wellebex.downloader;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellebex.utils.AppConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.wellebex.downloader.Launcher.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTest {

    /** Opens a drawer entry and returns its screen. */
    private View open(MainActivity activity, int entry, int title) throws Exception {
        // performIdentifierAction runs the drawer's selection handler just as a tap on the entry
        // would.
        activity.navigationView.getMenu().performIdentifierAction(entry, 0);
        settle();
        // Screens are found by their title string used as the fragment tag; if none was added,
        // screen is null and getView throws.
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(title));
        return screen.getView();
    }

    @Test
    public void categoriesPageInThreeColumnsFilterAndOpenTheirSongs() throws Exception {
        MainActivity activity = launch();
        RecyclerView grid = open(activity, R.id.nav_categories, R.string.categories).findViewById(R.id.rv_cat);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Scrolling to the last item lets the grid load and bind the rest of the categories before
        // they are read.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        settle();
        assertEquals("Pop, Rock, Jazz, Folk, Acoustic, Dance", names(grid));
        // An unsubmitted query filters the grid in place: Jazz and Dance contain no "o", so four
        // of the six remain.
        type(activity, "o", false);
        assertEquals("Pop, Rock, Folk, Acoustic", names(grid));
        // Positions count in the filtered grid, so position 1 is Rock, not Jazz.
        tap(grid, 1);
        SongByCatActivity songs = next(SongByCatActivity.class);
        assertEquals("Rock", songs.getSupportActionBar().getTitle());
        assertEquals("Stone Bridge", names(songs.findViewById(R.id.rv_song_by_cat)));
    }

    @Test
    public void artistsPageOpenSongsAndSearch() throws Exception {
        MainActivity activity = launch();
        RecyclerView grid = open(activity, R.id.nav_artist, R.string.artist).findViewById(R.id.rv_cat);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Mara Lind, The Quiet Hills, Otto Brenner, Lena Vos, Sunday Radio", names(grid));
        tap(grid, 2);
        assertEquals("Otto Brenner", next(SongByCatActivity.class).getSupportActionBar().getTitle());
        // A submitted query opens a separate fragment tagged search_artist, so its results are
        // read from there, not from the grid.
        type(activity, "lena", true);
        RecyclerView found = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.search_artist)).getView().findViewById(R.id.rv_cat);
        assertEquals("Lena Vos", names(found));
        tap(found, 0);
        assertEquals("Old Songs Medley, Paper Boats", names(next(SongByCatActivity.class).findViewById(R.id.rv_song_by_cat)));
    }

    @Test
    public void albumsPageInTwoColumnsOpenSongsAndSearch() throws Exception {
        MainActivity activity = launch();
        RecyclerView grid = open(activity, R.id.nav_albums, R.string.albums).findViewById(R.id.rv_albums);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        tap(grid, 1);
        SongByCatActivity songs = next(SongByCatActivity.class);
        assertEquals("Hill Roads", songs.getSupportActionBar().getTitle());
        assertEquals("Stone Bridge, River Bend", names(songs.findViewById(R.id.rv_song_by_cat)));
        type(activity, "rain", true);
        RecyclerView found = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.search_albums)).getView().findViewById(R.id.rv_cat);
        assertEquals("Brass and Rain", names(found));
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void offlineServerErrorAndUnauthorizedAnswersShowTheirViews() throws Exception {
        MainActivity activity = launch();
        setNetwork(false);
        View screen = open(activity, R.id.nav_categories, R.string.categories);
        assertEquals("No internet connection", text(screen, R.id.tv_empty_msg));
        setNetwork(true);
        screen.findViewById(R.id.btn_empty_try).performClick();
        settle();
        RecyclerView categories = screen.findViewById(R.id.rv_cat);
        assertEquals("Pop, Rock, Jazz, Folk", names(categories));
        // The scroll is repeated offline and then online; the two later categories appear only
        // after reconnecting, and the offline attempt must not leave the list stuck.
        for (boolean connected : new boolean[]{false, true}) {
            setNetwork(connected);
            categories.scrollToPosition(0);
            settle();
            categories.scrollToPosition(4);
            settle();
        }
        assertEquals("Pop, Rock, Jazz, Folk, Acoustic, Dance", names(categories));

        // The address is saved so it can be put back; the later screens in this test need the
        // working server.
        String address = AppConfig.serverUrl;
        AppConfig.serverUrl = address + "/missing";
        assertEquals("Server error, please try again", text(open(activity, R.id.nav_albums, R.string.albums), R.id.tv_empty_msg));
        AppConfig.serverUrl = address;
        // The server answers the artist list request with a refusal message; the app shows it in a
        // dialog and binds no adapter.
        server.refuse("artist_list", "Not for this app");
        RecyclerView grid = open(activity, R.id.nav_artist, R.string.artist).findViewById(R.id.rv_cat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Not for this app", text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals(null, grid.getAdapter());
    }

    @Test
    public void latestAndAllSongsPlayATappedSongWithTheListAsQueue() throws Exception {
        MainActivity activity = launch();
        RecyclerView latest = open(activity, R.id.latest, R.string.latest).findViewById(R.id.rv_song_by_cat);
        // Only the first two are checked, since the latest list holds more songs.
        assertTrue(names(latest).startsWith("Last Call, Dance Floor Lights"));
        RecyclerView all = open(activity, R.id.nav_allsongs, R.string.all_songs).findViewById(R.id.rv_song_by_cat);
        assertEquals(10, all.getAdapter().getItemCount());
        // Tapping the third song makes all ten rows the queue with playPosition 2; the play intent
        // is recorded but not run.
        tap(all, 2);
        assertEquals(10, AppConfig.songQueue.size());
        assertEquals("Stone Bridge", AppConfig.songQueue.get(AppConfig.playPosition).getName());
        assertEquals("action.ACTION_PLAY", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void playlistsOpenTheirSongs() throws Exception {
        MainActivity activity = launch();
        RecyclerView lists = open(activity, R.id.nav_playlist, R.string.playlist).findViewById(R.id.rv_cat);
        // Both playlists come from the server; the second one opens its three songs.
        assertEquals("Road Trip, Slow Sunday", names(lists));
        tap(lists, 1);
        SongByCatActivity songs = next(SongByCatActivity.class);
        assertEquals("Slow Sunday", songs.getSupportActionBar().getTitle());
        assertEquals("Blue Hour, Night Walk, Old Songs Medley", names(songs.findViewById(R.id.rv_song_by_cat)));
    }
}
