/*
 * Shows categories as item_card cells with no tap listener, starting out with a load-more row.
 */
package com.wellebex.adapters;

import android.content.Context;

import com.wellebex.downloader.R;
import com.wellebex.models.Category;

import java.util.ArrayList;

public class CategoryAdapter extends ItemAdapter<Category> {
    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        super(categories, R.layout.item_card, null, true);
    }
}
