/*
 * Shows artists as item_home rows, with no tap listener and no load-more row.
 */
package com.wellebex.adapters;

import com.wellebex.downloader.R;
import com.wellebex.models.Artist;

import java.util.ArrayList;

public class ArtistAdapter2 extends ItemAdapter<Artist> {
    public ArtistAdapter2(ArrayList<Artist> artists) {
        super(artists, R.layout.item_home, null, false);
    }
}
