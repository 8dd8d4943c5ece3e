package com.wellebex.downloader;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellebex.fragments.ServerSongsFragment;
import com.wellebex.utils.ContentLoader2;

/**
 * The songs of the category, artist, album, banner or playlist it is sent (its type, id and name
 * extras), titled with the name; a banner also shows its downloader.
 */
public class SongByCatActivity extends AppCompatActivity {
    private static final int[] TYPES = {R.string.categories, R.string.artist, R.string.albums, R.string.banner, R.string.playlist};
    /** The server's names for the types above, in the same order. */
    private static final String[] KEYS = {"cat", "artist", "album", "banner", "playlist"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        String downloader = getIntent().getStringExtra("downloader");
        TextView downloaderView = findViewById(R.id.tv_downloader);
        if (downloader != null) {
            downloaderView.setText(getString(R.string.downloader, downloader));
        } else {
            downloaderView.setVisibility(View.GONE);
        }
        String type = getIntent().getStringExtra("type"), key = "";
        for (int i = 0; i < TYPES.length; i++) {
            if (getString(TYPES[i]).equals(type)) {
                key = KEYS[i];
            }
        }
        String id = getIntent().getStringExtra("id");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_songs,
                    new ServerSongsFragment().withRequest(ContentLoader2.buildRequest("songs", 0, id, key), key + " " + id)).commit();
        }
    }
}
