/*
 * Shows songs as item_home rows with no load-more row; the listener receives the position of the
 * tapped row.
 */
package com.wellebex.adapters;

import android.app.Activity;

import com.wellebex.downloader.R;
import com.wellebex.interfaces.OnCategoryClickListener;
import com.wellebex.models.Song;

import java.util.ArrayList;

public class CategoryAdapter2 extends ItemAdapter<Song> {
    public CategoryAdapter2(Activity activity, ArrayList<Song> songs, OnCategoryClickListener listener) {
        super(songs, R.layout.item_home, listener, false);
    }
}
