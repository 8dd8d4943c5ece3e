/*
 * Shows albums as item_card cells with no tap listener, and appends a load-more row when loadMore
 * is true.
 */
package com.wellebex.adapters;

import android.content.Context;

import com.wellebex.downloader.R;
import com.wellebex.models.Album;

import java.util.ArrayList;

public class AlbumAdapter extends ItemAdapter<Album> {
    public AlbumAdapter(Context context, ArrayList<Album> albums, boolean loadMore) {
        super(albums, R.layout.item_card, null, loadMore);
    }
}
