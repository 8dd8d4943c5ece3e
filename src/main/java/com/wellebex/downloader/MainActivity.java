/*
 * Main screen of a music app: it fills the drawer-based layout inherited from BaseActivity, shows
 * the dashboard, and swaps content fragments as the user picks items from the navigation drawer.
 * Startup either runs directly or waits on an AuthTask access check, depending on a flag from
 * ContentLoader2. showFragment is the one route for fragment changes, and onBackPressed undoes
 * them in a fixed order. The login-related drawer items follow the static flags in AppConfig, and
 * are refreshed on creation and on every resume. The static AppConfig.isAppOpen flag is kept true
 * between onCreate and onDestroy.
 */
package com.wellebex.downloader;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.wellebex.asynctasks.AuthTask;
import com.wellebex.interfaces.OnFinishListener;
import com.wellebex.interfaces.OnResponseListener;
import com.wellebex.fragments.AlbumsFragment;
import com.wellebex.fragments.AllSongsFragment;
import com.wellebex.fragments.ArtistsFragment;
import com.wellebex.fragments.CategoriesFragment;
import com.wellebex.fragments.DashboardFragment;
import com.wellebex.fragments.LatestFragment;
import com.wellebex.fragments.MyPlaylistFragment;
import com.wellebex.fragments.PlaylistFragment;
import com.wellebex.fragments.SongByCatFragment;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.ContentLoader;
import com.wellebex.utils.ContentLoader2;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.EventListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, EventListener {

    /**
     * Session helper: it styles the window, says whether an access check is needed, handles login
     * and shows the unauthorized message.
     */
    ContentLoader2 session;
    FragmentManager fragmentManager;
    ContentLoader contentLoader;
    MenuItem loginItem,profileItem,suggestItem;
    /**
     * Title last passed to showFragment; it is only written here.
     */
    String currentTitle = "";

    /**
     * Opens the dashboard through the shared fragment path and marks Home as checked in the
     * drawer, since it is not shown from a drawer tap.
     */
    private void showDashboard() {

        DashboardFragment dashboardFragment = new DashboardFragment();
        showFragment(dashboardFragment, getResources().getString(R.string.dashboard), fragmentManager);
        navigationView.setCheckedItem(R.id.nav_home);

    }

    /**
     * Exit prompt shown when back is pressed with an empty back stack and nothing else left to
     * close.
     */
    private void showExitDialog() {
        Builder builder;
        // On API 21 and above the dialog uses the app's ThemeDialog style; older devices get the
        // default theme.
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new Builder(MainActivity.this, R.style.ThemeDialog);
        } else{
            builder = new Builder(MainActivity.this);
        }
        builder.setTitle(getString(R.string.thank_you));
        builder.setMessage(getString(R.string.sure_exit_message));

        builder.setPositiveButton(getString(R.string.rate_us), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                final String appPackageName = MainActivity.this.getPackageName();
                // Tries the store app's market: scheme first, and falls back to the web store page
                // when no activity can handle it.
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName)));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

                }
                // The toast appears after either launch, whether or not the user actually rates.
                Toast.makeText(MainActivity.this,"Thank you for your Rating",Toast.LENGTH_SHORT).show();

            }
        });

        builder.setNegativeButton(getString(R.string.exit), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });

        // Cancel has an empty listener; the button click alone closes the dialog.
        builder.setNeutralButton(getString(R.string.cancel),new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }

    /**
     * loginItem is null until onCreate looks it up, or if the drawer menu has no such item, so
     * nothing changes then.
     */
    private void updateMenuItems(){

        if(loginItem!=null) {
            if (AppConfig.isLoginEnabled) {
                // Logged in: Profile is shown and the login item becomes Logout. Logged out:
                // Profile is hidden and the item reads Login.
                if (AppConfig.isLogged) {
                    profileItem.setVisible(true);
                    loginItem.setTitle(getResources().getString(R.string.logout));
                    loginItem.setIcon(getResources().getDrawable(R.mipmap.logout));
                } else {
                    profileItem.setVisible(false);
                    loginItem.setTitle(getResources().getString(R.string.login));
                    loginItem.setIcon(getResources().getDrawable(R.mipmap.login));
                }
            } else {
                // With login disabled, Suggest, Login and Profile are all hidden.
                suggestItem.setVisible(false);
                loginItem.setVisible(false);
                profileItem.setVisible(false);
            }
        }
    }
    /**
     * Every drawer fragment goes through this method, so the back stack never grows past what this
     * method builds.
     */
    public void showFragment(Fragment fragment, String title, FragmentManager fragmentManager){

        currentTitle = title;

        // popBackStack is asynchronous, so these pops are queued and run before the transaction
        // committed below, clearing older entries first.
        for(int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // The dashboard replaces the container content and adds no back-stack entry, so Back from
        // it leads to the exit dialog.
        if(title.equals(getString(R.string.dashboard))){
            transaction.replace(R.id.fragment, fragment,title);
        } else {
            // Other screens hide the fragment found at the current back-stack-count position and
            // are added on top. Their title serves as both fragment tag and back-stack name, which
            // onBackPressed later reads.
            transaction.hide( fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount()) );
            transaction.add(R.id.fragment, fragment,title);
            transaction.addToBackStack(title);
        }

        transaction.commit();

        getSupportActionBar().setTitle(title);

        // A new screen also collapses the player panel if it was expanded.
        if (slidingPanel.getPanelState()==PanelState.EXPANDED ){
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        }

    }

    /**
     * file chooses the dialog layout: "terms" and "upload" have their own layouts, and any other
     * value, such as "dmca" from the drawer, uses the disclaimer layout. Each layout must contain
     * a WebView with id webview.
     */
    public void showWebDialog(String file,String url){

        final Dialog dialog;
        if (Build.VERSION.SDK_INT >= 21) {
            dialog = new Dialog(MainActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else{
            dialog = new Dialog(MainActivity.this);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int layout;
        if(file.equals("terms")){
            layout = R.layout.layout_terms;
        } else if(file.equals("upload")){
            layout = R.layout.layout_upload;
        } else {
            layout = R.layout.layout_discaimer;
        }
        dialog.setContentView(layout);

        WebView webView = dialog.findViewById(R.id.webview);
        // JavaScript is enabled so the loaded page can run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(url);

        dialog.show();
        // The size is set after show, so the window exists and its width stretches to the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the context with Calligraphy so the custom font settings apply to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    /**
     * Back closes one layer at a time in this order: the drawer, then the popup, then the expanded
     * player panel, then the fragment back stack, and finally the exit dialog.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(GravityCompat.START)){

            drawer.closeDrawer(GravityCompat.START);

        } else if(popup!=null && popup.isShowing()){
            popup.dismiss();
        } else if (slidingPanel.getPanelState().equals(PanelState.EXPANDED)) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        } else {
            if (fragmentManager.getBackStackEntryCount() != 0) {
                // The tag is read from the fragment list at the back-stack-count index. Tags are
                // the titles given in showFragment, so they can be compared with the title
                // strings.
                String newTitle = fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount()).getTag();
                // When the title belongs to the home group (dashboard, home, categories, latest),
                // Home is checked again in the drawer.
                if (newTitle.equals(getString(R.string.dashboard)) || newTitle.equals(getString(R.string.home)) || newTitle.equals(getString(R.string.categories)) || newTitle.equals(getString(R.string.latest))){
                    navigationView.setCheckedItem(R.id.nav_home);
                }
                getSupportActionBar().setTitle(newTitle);
                super.onBackPressed();
            } else {
                showExitDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // content_main is inflated into the content_frame provided by the base layout.
        // navigationView and the other inherited views are used after super.onCreate.
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.content_main, contentFrameLayout);

        Menu nav_Menu = navigationView.getMenu();
        loginItem = nav_Menu.findItem(R.id.nav_login);
        profileItem = nav_Menu.findItem(R.id.nav_profile);
        suggestItem = nav_Menu.findItem(R.id.nav_suggest);
        updateMenuItems();

        AppConfig.isAppOpen = true;

        session = new ContentLoader2(this);
        // The window is styled through the session helper before any content is shown.
        session.applyWindowStyle(getWindow());

        fragmentManager = getSupportFragmentManager();

        navigationView.setNavigationItemSelectedListener(this);

        contentLoader = new ContentLoader(this, new OnFinishListener() {
            @Override
            public void onFinish(){
                //do nothing
            }
        });

        // With the access check on, loading and startup wait for verifyAccess. Otherwise content
        // loads and the layout and data are prepared at once.
        if(session.isAccessCheckEnabled()) {
            verifyAccess();
        } else {
            contentLoader.load();
            startupHelper.start();
            prepareLayout();
            prepareData();
        }
        // The dashboard is shown after either branch.
        showDashboard();

    }

    @Override
    protected void onDestroy() {

        // Cleared before the service check, so other code sees the app as closed.
        AppConfig.isAppOpen = false;

        // The stop action goes to PlayerService only when a player exists and is not playing, so
        // ongoing playback outlives the activity.
        if(PlayerService.player!=null) {
            if(!PlayerService.player.isPlaying()) {
                Intent stopIntent = new Intent(getApplicationContext(), PlayerService.class);
                stopIntent.setAction("action.ACTION_STOP");
                startService(stopIntent);
            }
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Menu state is refreshed on every return, since login can change in ProfileActivity or
        // through handleLogin.
        updateMenuItems();
        super.onResume();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        String title;
        Fragment fragment;
        int id = item.getItemId();

        // Fragment items go through showFragment with their title string. Settings, Profile and
        // Suggest start separate activities, Disclaimer and Upload open web dialogs, and Login is
        // passed to the session.
        if (id == R.id.nav_home) {

            title = getString(R.string.dashboard);
            fragment = new DashboardFragment();
            showFragment(fragment, title, fragmentManager);

        } else if (id == R.id.nav_categories) {

            title = getString(R.string.categories);
            fragment = new CategoriesFragment();
            showFragment(fragment, title, fragmentManager);

        } else if (id == R.id.latest) {

            title = getString(R.string.latest);
            fragment = new LatestFragment();
            showFragment(fragment, title, fragmentManager);

        } else if (id == R.id.nav_artist) {

            title = getString(R.string.artist);
            fragment = new ArtistsFragment();
            showFragment(fragment, title, fragmentManager);

        } else if (id == R.id.nav_albums) {

            title = getString(R.string.albums);
            fragment = new AlbumsFragment();
            showFragment(fragment, title, fragmentManager);

        } else if (id == R.id.nav_allsongs) {

            title = getString(R.string.all_songs);
            fragment = new AllSongsFragment();
            showFragment(fragment, title, fragmentManager);

        } else if (id == R.id.nav_playlist) {

            title = getString(R.string.playlist);
            fragment = new PlaylistFragment();
            showFragment(fragment, title, fragmentManager);

        } else if (id == R.id.nav_myplaylist) {

            title = getString(R.string.myplaylist);
            fragment = new MyPlaylistFragment();
            showFragment(fragment, title, fragmentManager);

        }  else if (id == R.id.nav_favourite) {

            title = getString(R.string.favourite);
            // Favourite shows SongByCatFragment under the favourite title.
            fragment = new SongByCatFragment();
            showFragment(fragment, title, fragmentManager);

        } else if (id == R.id.nav_settings) {

            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_profile) {

            Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
            startActivity(intent);

        } else if (id == R.id.disclaimer) {

            showWebDialog("dmca",getString(R.string.dmca_url));

        } else if (id == R.id.upload) {

            showWebDialog("upload",getString(R.string.upload_url));

        } else if (id == R.id.nav_suggest) {

            Intent intent = new Intent(MainActivity.this, SuggestionActivity.class);
            startActivity(intent);

        } else if(id== R.id.nav_login){

            session.handleLogin();

        }

        // The drawer closes after every selection, including unmatched ids, and returning true
        // marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }
    /**
     * Runs AuthTask. A weburl other than "-1" counts as authorized and starts content loading and
     * the post-verify startup. "-1" shows the unauthorized message with the returned excuse text.
     */
    public void verifyAccess() {
        AuthTask async = new AuthTask(this, new OnResponseListener() {
            @Override
            public void onStart() {
                //do nothing
            }

            @Override
            public void onEnd(String status, String weburl, String excuse) {

                if (!weburl.equals("-1")) {

                    contentLoader.load();
                    startupHelper.startAfterVerify();

                } else {
                    session.showUnauthorizedMessage(getString(R.string.error_unauth_access), excuse);
                }
            }
        });
        async.execute();
    }

}
