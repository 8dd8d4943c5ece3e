/*
 * Extends bind to fill the artist field and show the v_playing mark. The mark appears only on the
 * row whose position equals AppConfig.playPosition, and only while AppConfig.queueTag equals this
 * adapter's category.
 */
package com.wellebex.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.wellebex.downloader.R;
import com.wellebex.interfaces.OnCategoryClickListener;
import com.wellebex.models.Song;
import com.wellebex.utils.AppConfig;

import java.util.ArrayList;

/**
 * Song rows with title and artist; the row the queue is playing from this list is marked.
 */
public class SongAdapter extends ItemAdapter<Song> {
    private final String category;

    public SongAdapter(Activity activity, ArrayList<Song> songs, OnCategoryClickListener listener, String category) {
        super(songs, R.layout.item_song, listener, false);
        // This tag is compared with AppConfig.queueTag to decide whether the playing queue came
        // from this list.
        this.category = category;
    }

    @Override
    protected void bind(View view, int position) {
        super.bind(view, position);
        ((TextView) view.findViewById(R.id.tv_artist)).setText(items.get(position).getArtist());
        // Both conditions must hold: with playPosition 2, only row 2 of the list whose category
        // equals queueTag is marked.
        boolean playing = AppConfig.queueTag.equals(category) && AppConfig.playPosition == position;
        view.findViewById(R.id.v_playing).setVisibility(playing ? View.VISIBLE : View.GONE);
    }
}
