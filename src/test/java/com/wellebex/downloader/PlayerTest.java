/*
 * Checks playback through PlayerService and the player panel: play, pause, next and previous, the
 * recent-songs record, the sticky Album event, stopping on exit, favourites, my playlist and
 * recently played. started puts the activity into the state after the access check and runs the
 * service intents it sends. play picks a song by setting AppConfig.playPosition and playRequested
 * before sending a bare ACTION_PLAY intent, because the intent itself carries no song. The service
 * runs only inside runServices, so every step that sends an intent is followed by it.
 */
package com.wellebex.downloader;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.wellebex.models.Album;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.EventBusHolder;
import com.wellebex.utils.LocalDataStore;

import org.junit.Test;

import java.time.Duration;

import static com.wellebex.downloader.Launcher.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTest {

    /** Launches behind the access check, with the queue seeded by home and its panel wired. */
    private MainActivity started() throws Exception {
        MainActivity activity = launch();
        activity.startupHelper.startAfterVerify();
        runServices();
        return activity;
    }

    /**
     * playRequested must be set, or the service keeps the current song, as the second play in the
     * first test shows.
     */
    private void play(int position) throws Exception {
        AppConfig.playRequested = true;
        AppConfig.playPosition = position;
        app.startService(new Intent(app, PlayerService.class).setAction("action.ACTION_PLAY"));
        runServices();
        settle();
    }

    private String playerTitle(MainActivity activity) {
        return text(activity.findViewById(R.id.sliding_layout), R.id.tv_player_title);
    }

    private RecyclerView screen(MainActivity activity, int entry) throws Exception {
        activity.navigationView.getMenu().performIdentifierAction(entry, 0);
        settle();
        // The opened screen is taken as the third fragment in the manager, which depends on the
        // order fragments were added.
        return activity.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.rv_song_by_cat);
    }

    private void popup(MainActivity activity, int option) {
        activity.findViewById(R.id.btn_options).performClick();
        activity.popup.getContentView().findViewById(option).performClick();
        // Choosing an option must also dismiss the popup.
        assertFalse(activity.popup.isShowing());
    }

    @Test
    public void playShowsRecordsAndPostsTheSongAndThePanelSteersIt() throws Exception {
        MainActivity activity = started();
        // Position 1 plays Stone Bridge: the play flag is cleared, the button reads Pause, the
        // song is recorded as recent and an Album is posted as a sticky event.
        play(1);
        assertTrue(PlayerService.player.isPlaying());
        assertFalse(AppConfig.playRequested);
        assertEquals("Stone Bridge", playerTitle(activity));
        assertEquals("Pause", text(activity.findViewById(R.id.sliding_layout), R.id.btn_play));
        assertEquals("Stone Bridge", new LocalDataStore(app).getRecentSongs(true, "1").get(0).getName());
        assertTrue(EventBusHolder.getBus().getStickyEvent(Album.class) != null);
        // ACTION_PLAY without playRequested leaves the current song playing even though the
        // position moved to 2; the position is then put back to match it.
        AppConfig.playPosition = 2;
        app.startService(new Intent(app, PlayerService.class).setAction("action.ACTION_PLAY"));
        runServices();
        assertEquals("Stone Bridge", playerTitle(activity));
        AppConfig.playPosition = 1;

        activity.findViewById(R.id.btn_play).performClick();
        runServices();
        assertFalse(PlayerService.player.isPlaying());
        // Next goes from position 1 to 2; two presses of previous go back to 0.
        activity.findViewById(R.id.btn_next).performClick();
        runServices();
        settle();
        assertEquals("Blue Hour", playerTitle(activity));
        activity.findViewById(R.id.btn_previous).performClick();
        activity.findViewById(R.id.btn_previous).performClick();
        runServices();
        settle();
        assertEquals("Morning Train", playerTitle(activity));
        // After three minutes of looper time the panel shows the song after Morning Train in the
        // queue.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("Stone Bridge", playerTitle(activity));
    }

    @Test
    public void exitStopsOnlyAnIdlePlayer() throws Exception {
        started();
        play(0);
        // Closing the activity while playing sends no service intent; after a pause, closing it
        // makes the service stop itself.
        controller.pause().stop().destroy();
        assertNull(shadowOf(app).getNextStartedService());
        launch();
        PlayerService.player.pause();
        controller.pause().stop().destroy();
        runServices();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void favouritesAreAddedListedFilteredPlayedAndMarked() throws Exception {
        MainActivity activity = started();
        RecyclerView favourites = screen(activity, R.id.nav_favourite);
        // No favourites yet: the list is hidden and the empty view offers no retry button.
        assertEquals(View.GONE, favourites.getVisibility());
        View empty = activity.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.fl_empty);
        assertEquals(View.GONE, empty.findViewById(R.id.btn_empty_try).getVisibility());
        // Toggles by position: 0 is added, 1 is added then removed, 2 is added, leaving two
        // favourites listed newest first.
        popup(activity, R.id.tv_popup_favourite);
        AppConfig.playPosition = 1;
        popup(activity, R.id.tv_popup_favourite);
        popup(activity, R.id.tv_popup_favourite);
        AppConfig.playPosition = 2;
        popup(activity, R.id.tv_popup_favourite);
        favourites = screen(activity, R.id.nav_favourite);
        assertEquals("Blue Hour, Morning Train", names(favourites));
        // Unsubmitted text filters the favourites in place.
        type(activity, "train", false);
        assertEquals("Morning Train", names(favourites));
        tap(favourites, 0);
        assertEquals("fav", AppConfig.queueTag);
        runServices();
        settle();
        assertEquals("Morning Train", playerTitle(activity));
        // The playing marker shows on the row, and the sticky Album is cleared for a song played
        // from favourites.
        assertEquals(View.VISIBLE, favourites.getChildAt(0).findViewById(R.id.v_playing).getVisibility());
        assertNull(EventBusHolder.getBus().getStickyEvent(Album.class));
        // Reopened unfiltered, position 0 is Blue Hour, and the tap makes it the song played.
        tap(screen(activity, R.id.nav_favourite), 0);
        assertEquals("Blue Hour", AppConfig.songQueue.get(AppConfig.playPosition).getName());
    }

    @Test
    public void myPlaylistListsAndPlaysAddedSongs() throws Exception {
        MainActivity activity = started();
        // Position 3 is Paper Boats, added to my playlist through the popup.
        AppConfig.playPosition = 3;
        popup(activity, R.id.tv_popup_playlist);
        RecyclerView songs = screen(activity, R.id.nav_myplaylist);
        assertEquals("Paper Boats", names(songs));
        tap(songs, 0);
        assertEquals("myplaylist", AppConfig.queueTag);
        assertEquals("action.ACTION_PLAY", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void recentlyPlayedListsNewestFirstAndPlays() throws Exception {
        MainActivity activity = started();
        // Played third song, then first, so recently played lists Morning Train before Blue Hour.
        play(2);
        play(0);
        activity.findViewById(R.id.tv_home_recent_all).performClick();
        settle();
        RecyclerView recent = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.recently_played))
                .getView().findViewById(R.id.rv_song_by_cat);
        assertEquals("Morning Train, Blue Hour", names(recent));
        tap(recent, 1);
        runServices();
        settle();
        assertEquals("Blue Hour", playerTitle(activity));
    }
}
