package com.wellebex.downloader;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.wellebex.adapters.ItemAdapter;
import com.wellebex.stubs.StandInServer;
import com.wellebex.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the stand-in server on a free port with the
 * app pointed at it, the device's media for the catalog's songs, then MainActivity; prints what
 * the screen shows.
 */
public class Launcher {
    public static void main(String[] args) {
        // runClasses honours the RobolectricTestRunner named on Run, so the test runs in a
        // simulated Android environment.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the stand-in and points the app at it; the device learns each song's media. */
    public static StandInServer startStandIn() throws IOException {
        StandInServer server = new StandInServer("stubs/catalog.json");
        // Port 0 lets start choose a free port; ServerTask reads AppConfig.serverUrl when each
        // request runs, so this has to be set before the activity starts loading.
        AppConfig.serverUrl = server.start(0) + "/api";
        for (String url : server.songUrls()) {
            // Each entry gives a duration of 180000 ms (three minutes) and a preparation delay of
            // 0, so the shadow player can prepare these URLs at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        return server;
    }

    /** Runs the main looper, frames included, until no request of the app's is still running. */
    public static void settle() throws InterruptedException {
        // The cast gives access to the active count and the queue, which together tell whether any
        // AsyncTask is still pending.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // This runs at most 500 rounds of 20 ms looper time plus a 10 ms real sleep, and it
        // returns without any signal if the work never settles.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The check starts only from the fourth round (i = 3). After that it needs no running
            // or queued task and an idle main looper, so every onPostExecute has already been
            // delivered.
            if (i > 2 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Names the items a list shows. */
    public static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        ItemAdapter<?> adapter = (ItemAdapter<?>) list.getAdapter();
        // The loop stops at the first full-span position, the load-more row, so only real items
        // are named; a null adapter gives an empty string.
        for (int i = 0; adapter != null && i < adapter.getItemCount() && !adapter.isFullSpan(i); i++) {
            // Names are joined with ", " and have no leading separator, for example "A, B, C".
            names.append(i == 0 ? "" : ", ").append(adapter.getItem(i).getName());
        }
        return names.toString();
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void launch() throws Exception {
            StandInServer server = startStandIn();
            // setup() drives the activity through creation, start, resume and becoming visible
            // before the views are read.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            System.out.println("Title: " + activity.getSupportActionBar().getTitle());
            Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    System.out.println("Drawer: " + menu.getItem(i).getTitle());
                }
            }
            // Each row lists a home section's container, its header text view and its list, in
            // that order.
            int[][] rows = {{R.id.ll_artist, R.id.tv_home_artist_all, R.id.rv_home_artist}, {R.id.ll_albums, R.id.tv_home_albums_all, R.id.rv_home_albums},
                    {R.id.ll_trending, R.id.tv_home_songs_all, R.id.rv_home_songs}, {R.id.ll_recent, R.id.tv_home_recent_all, R.id.rv_home_recent}};
            for (int[] row : rows) {
                // Sections whose container is hidden or gone are left out of the output.
                if (activity.findViewById(row[0]).getVisibility() == View.VISIBLE) {
                    System.out.println("Home, " + ((TextView) activity.findViewById(row[1])).getText() + ": " + names((RecyclerView) activity.findViewById(row[2])));
                }
            }
            System.out.println("Player: " + ((TextView) activity.findViewById(R.id.tv_player_title)).getText());
            // getLatestDialog returns the most recently created dialog, or null when there is
            // none.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                TextView message = dialog.findViewById(android.R.id.message);
                // The title is looked up by AppCompat's alertTitle id, so this line expects an
                // AppCompat alert dialog.
                System.out.println("Dialog: " + ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + ": " + message.getText());
            }
            server.stop();
        }
    }
}
