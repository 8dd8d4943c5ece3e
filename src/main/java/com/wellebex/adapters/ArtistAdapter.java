/*
 * Shows artists as item_card cells with no tap listener, starting out with a load-more row.
 */
package com.wellebex.adapters;

import android.content.Context;

import com.wellebex.downloader.R;
import com.wellebex.models.Artist;

import java.util.ArrayList;

public class ArtistAdapter extends ItemAdapter<Artist> {
    public ArtistAdapter(Context context, ArrayList<Artist> artists) {
        super(artists, R.layout.item_card, null, true);
    }
}
