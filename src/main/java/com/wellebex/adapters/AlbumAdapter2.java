/*
 * Shows albums as item_home rows, with no tap listener and no load-more row.
 */
package com.wellebex.adapters;

import com.wellebex.downloader.R;
import com.wellebex.models.Album;

import java.util.ArrayList;

public class AlbumAdapter2 extends ItemAdapter<Album> {
    public AlbumAdapter2(ArrayList<Album> albums) {
        super(albums, R.layout.item_home, null, false);
    }
}
