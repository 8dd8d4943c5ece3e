/*
 * Checks MainActivity's shell: the drawer menu and the dialog shown at launch, and the order in
 * which back closes the drawer, popup, player panel and screens before the exit dialog. It also
 * covers the web pages for disclaimer and upload, and the startup path that loads app details and
 * starts PlayerService. startupHelper.startAfterVerify and contentLoader.load are called directly,
 * so a test reaches the state after the launch dialog without dismissing it. The exit dialog's
 * three buttons are each checked for their effect.
 */
package com.wellebex.downloader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.wellebex.utils.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void launchShowsDrawerHomeAndTheRefusal() throws Exception {
        MainActivity activity = launch();
        assertEquals("Downloader", activity.getSupportActionBar().getTitle());
        Menu menu = activity.navigationView.getMenu();
        // Fifteen drawer entries; since startServer sets isLogged false, login is shown and
        // profile hidden.
        assertEquals(15, menu.size());
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertEquals("Login", menu.findItem(R.id.nav_login).getTitle());
        assertFalse(menu.findItem(R.id.nav_profile).isVisible());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.home)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected message is read from the catalog file at stubs/catalog.json, relative to
        // the working directory, so the test follows any change to that file.
        String excuse = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalog.json"))))
                .getJSONObject("app_details").getString("excuse");
        assertEquals(excuse, text(dialog.getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void drawerOpensScreensAndBackStepsOutToTheExitDialog() throws Exception {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation; choosing an entry closes it with one, which animate runs to
        // the end.
        drawer.openDrawer(GravityCompat.START, false);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_categories, 0);
        animate(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        settle();
        assertEquals("Categories", activity.getSupportActionBar().getTitle());

        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        animate(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // startAfterVerify wires the player panel, so the options button opens the popup that the
        // next back closes.
        activity.startupHelper.startAfterVerify();
        activity.findViewById(R.id.btn_options).performClick();
        assertTrue(activity.popup.isShowing());
        activity.onBackPressed();
        assertFalse(activity.popup.isShowing());
        activity.slidingPanel.setPanelState(PanelState.EXPANDED);
        animate(activity.slidingPanel);
        // With the popup gone, back collapses the expanded panel and leaves the current screen as
        // it is.
        activity.onBackPressed();
        animate(activity.slidingPanel);
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());
        assertEquals("Categories", activity.getSupportActionBar().getTitle());

        // Only once the drawer, popup and panel are closed does back leave Categories for Home,
        // and back on Home opens the exit dialog.
        activity.onBackPressed();
        settle();
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_home).isChecked());
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        String listing = "http://play.google.com/store/apps/details?id=com.wellebex.downloader";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        // With checkActivities on, starting an activity no app resolves throws; the registered
        // browser lets the listing link open.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(listing)), browser);
        shadowOf(app).checkActivities(true);
        // The positive button opens the listing, the neutral one only closes the dialog, and the
        // negative one finishes the activity.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(listing, shadowOf(app).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disclaimerAndUploadOpenTheirPages() throws Exception {
        MainActivity activity = launch();
        // Triples of drawer entry, page address string and title string.
        int[][] pages = {{R.id.disclaimer, R.string.dmca_url, R.string.disclaimer}, {R.id.upload, R.string.upload_url, R.string.upload}};
        for (int[] page : pages) {
            activity.navigationView.getMenu().performIdentifierAction(page[0], 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            WebView web = dialog.findViewById(R.id.webview);
            assertEquals(activity.getString(page[1]), shadowOf(web).getLastLoadedUrl());
            // The title is read from the first child of the web view's parent.
            assertEquals(activity.getString(page[2]), ((TextView) ((ViewGroup) web.getParent()).getChildAt(0)).getText());
        }
    }

    @Test
    public void behindTheCheckTheAppLoadsDetailsAndStartsThePlayer() throws Exception {
        MainActivity activity = launch();
        // Launch alone leaves appDetails empty; calling contentLoader.load fills it from the
        // server.
        assertEquals(0, AppConfig.appDetails.length());
        activity.contentLoader.load();
        settle();
        assertEquals("Wellebex Music", AppConfig.appDetails.getString("app_name"));
        activity.startupHelper.startAfterVerify();
        // startAfterVerify starts PlayerService and shows the first queued song in the panel, with
        // the play button wired.
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(AppConfig.songQueue.get(0).getName(), text(activity.findViewById(R.id.sliding_layout), R.id.tv_player_title));
        assertTrue(activity.findViewById(R.id.btn_play).hasOnClickListeners());
    }
}
