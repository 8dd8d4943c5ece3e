/*
 * A single static MediaPlayer is created in onCreate and released and nulled in onDestroy, and
 * BaseActivity reads it to label its play button. Screens reach the service only through
 * startService intents, whose action string selects a branch in onStartCommand. startSong resets
 * the player and prepares it asynchronously. onPrepared then starts playback and sets prepared,
 * which gates the toggle. The queue, the position and the request flags live in AppConfig and are
 * shared with the screens.
 */
package com.wellebex.downloader;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.wellebex.models.Album;
import com.wellebex.models.Song;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.EventBusHolder;
import com.wellebex.utils.LocalDataStore;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Plays AppConfig.songQueue. ACTION_PLAY plays the song at playPosition when a tap asked for it;
 * toggle, next and previous come from the player panel, and the end of a song moves to the next.
 * Each change of song is recorded as recent and posted as a sticky event.
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public static MediaPlayer player;
    private LocalDataStore dataStore;
    /**
     * -1 matches no queue index, so the first play request always starts a song.
     */
    private int playingPosition = -1;
    /**
     * This is false between a reset and onPrepared, and toggle requests are ignored during that
     * window.
     */
    private boolean prepared = false;

    @Override
    public void onCreate() {
        super.onCreate();
        dataStore = new LocalDataStore(this);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent becomes "" and a missing action becomes "null", and neither matches any
        // branch.
        String action = intent == null ? "" : String.valueOf(intent.getAction());
        if (action.equals("action.ACTION_PLAY")) {
            play();
        } else if (action.equals("action.ACTION_TOGGLE") && prepared) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            postChange();
        } else if (action.equals("action.ACTION_NEXT")) {
            move(1);
        } else if (action.equals("action.ACTION_PREVIOUS")) {
            move(-1);
        } else if (action.equals("action.ACTION_STOP")) {
            stopSelf();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // intents are still pending.
        return START_NOT_STICKY;
    }

    /** A tap asks once; a tap on the song already playing from the same queue keeps it going. */
    private void play() {
        // The request flag is consumed here, so a repeated ACTION_PLAY with no new tap does
        // nothing.
        if (!AppConfig.playRequested || AppConfig.songQueue.isEmpty()) {
            return;
        }
        AppConfig.playRequested = false;
        // Tapping the row that is already playing, with the same queue, leaves playback running
        // instead of restarting it.
        if (!AppConfig.queueChanged && AppConfig.playPosition == playingPosition && player.isPlaying()) {
            return;
        }
        AppConfig.queueChanged = false;
        startSong();
    }

    private void move(int step) {
        int size = AppConfig.songQueue.size();
        if (size > 0) {
            // Adding size keeps the sum non-negative: in a queue of 5, moving from 4 by +1 gives
            // 0, and moving from 0 by -1 gives 4.
            AppConfig.playPosition = (AppConfig.playPosition + step + size) % size;
            startSong();
        }
    }

    private void startSong() {
        Song song = AppConfig.songQueue.get(AppConfig.playPosition);
        // Recorded so that play() can recognise a tap on the song that is already running.
        playingPosition = AppConfig.playPosition;
        prepared = false;
        // reset returns a used player to the idle state that setDataSource needs.
        player.reset();
        try {
            player.setDataSource(song.getUrl());
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dataStore.addRecent(song);
        postChange();
    }

    private void postChange() {
        // Because the event is sticky, a screen that registers later still receives the latest
        // change.
        EventBusHolder.getBus().postSticky(new Album(new JSONObject()));
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        mediaPlayer.start();
        postChange();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // When a song ends the queue advances, and after the last song it wraps to the first.
        move(1);
    }

    @Override
    public void onDestroy() {
        player.release();
        // Nulling the field lets readers such as BaseActivity see that no player exists.
        player = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
