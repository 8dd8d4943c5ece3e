/*
 * The player panel's buttons only send intents to PlayerService. The panel's text is refreshed
 * from AppConfig.songQueue whenever the service posts its sticky event. onCreate only finds views;
 * the button listeners, the popup and dataStore are created in prepareLayout, which runs from
 * StartupHelper.startAfterVerify. The activity is registered on the event bus only between onStart
 * and onStop.
 */
package com.wellebex.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.wellebex.models.Album;
import com.wellebex.models.Song;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.EventBusHolder;
import com.wellebex.utils.LocalDataStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The frame of the main screen: the toolbar, the drawer with its menu, and the sliding player
 * panel under the content. The panel's options popup adds the current song to the favourites or
 * to my playlist.
 */
public class BaseActivity extends AppCompatActivity {
    protected NavigationView navigationView;
    protected SlidingUpPanelLayout slidingPanel;
    protected PopupWindow popup;
    /**
     * Created together with the activity so that subclasses can call it once their access check
     * passes.
     */
    protected StartupHelper startupHelper = new StartupHelper();
    private TextView playerTitle, playerArtist;
    private Button playButton;
    private LocalDataStore dataStore;

    /** Starts what the app needs once it may run. */
    public class StartupHelper {
        /** Readies the player service. */
        public void start() {
            // This intent has no action; PlayerService turns a null action into "null", which
            // matches no branch, so the call only creates the service.
            startService(new Intent(BaseActivity.this, PlayerService.class));
        }

        /** What the app does at start once the access check has passed. */
        public void startAfterVerify() {
            start();
            prepareLayout();
            prepareData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer's state, and syncState sets the
        // icon to match the drawer's current position.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open, R.string.close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        slidingPanel = findViewById(R.id.sliding_layout);
        playerTitle = findViewById(R.id.tv_player_title);
        playerArtist = findViewById(R.id.tv_player_artist);
        playButton = findViewById(R.id.btn_play);
    }

    /** Wires the player panel: play/pause, next and previous go through PlayerService. */
    protected void prepareLayout() {
        wire(playButton, "action.ACTION_TOGGLE");
        wire(findViewById(R.id.btn_next), "action.ACTION_NEXT");
        wire(findViewById(R.id.btn_previous), "action.ACTION_PREVIOUS");
        dataStore = new LocalDataStore(this);
        final View options = getLayoutInflater().inflate(R.layout.layout_popup, null);
        // The popup is created as focusable, so it takes input focus while it is shown.
        popup = new PopupWindow(options, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        findViewById(R.id.btn_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.showAsDropDown(v);
            }
        });
        options.findViewById(R.id.tv_popup_favourite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentSong indexes the queue, so an empty queue skips the action and only
                // closes the popup.
                if (!AppConfig.songQueue.isEmpty()) {
                    // The returned flag picks between the added and removed toast.
                    boolean added = dataStore.toggleFavourite(currentSong());
                    Toast.makeText(BaseActivity.this, added ? R.string.added_favourite : R.string.removed_favourite, Toast.LENGTH_SHORT).show();
                }
                // The popup is dismissed whether or not anything was changed.
                popup.dismiss();
            }
        });
        options.findViewById(R.id.tv_popup_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppConfig.songQueue.isEmpty()) {
                    dataStore.addToMyPlaylist(currentSong());
                    Toast.makeText(BaseActivity.this, R.string.added_myplaylist, Toast.LENGTH_SHORT).show();
                }
                popup.dismiss();
            }
        });
    }

    /** Fills the player panel with the queue's current song. */
    protected void prepareData() {
        // With an empty queue, the panel keeps whatever it last showed.
        if (!AppConfig.songQueue.isEmpty()) {
            updatePlayerView(currentSong(), "base");
        }
    }

    public void updatePlayerView(Song song, String from) {
        playerTitle.setText(song.getName());
        playerArtist.setText(song.getArtist());
        // player is null before the service is created and after it is destroyed; in those cases
        // the button reads play.
        boolean playing = PlayerService.player != null && PlayerService.player.isPlaying();
        playButton.setText(playing ? R.string.pause : R.string.play);
    }

    private Song currentSong() {
        // This requires playPosition to be within the bounds of the queue.
        return AppConfig.songQueue.get(AppConfig.playPosition);
    }

    /**
     * PlayerService matches the exact action string, so the strings here must match its branches.
     */
    private void wire(View button, final String action) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(BaseActivity.this, PlayerService.class).setAction(action));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because the subscriber is sticky, registering delivers the last posted change, so the
        // panel catches up with songs changed while the activity was stopped.
        EventBusHolder.getBus().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop keeps events from arriving while the activity is
        // stopping.
        EventBusHolder.getBus().unregister(this);
        super.onStop();
    }

    /** The player posts this when its song changes or starts. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSongChange(Album album) {
        prepareData();
    }
}
