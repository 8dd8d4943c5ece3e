/*
 * Shows the items one server request returns as a three-column grid, and opens SongByCatActivity
 * with the tapped item's type, id and name. The request and a type string resource come from the
 * subclass constructor. onCreateView builds the grid over the shared items list and starts a
 * ListLoader, whose onItems appends the results and refreshes the adapter.
 */
package com.wellebex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellebex.adapters.ItemAdapter;
import com.wellebex.downloader.R;
import com.wellebex.downloader.SongByCatActivity;
import com.wellebex.interfaces.OnCategoryClickListener;
import com.wellebex.models.Item;
import com.wellebex.utils.ContentLoader2;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * A grid of the items one server request answers; a tap opens the item's songs in
 * SongByCatActivity under the given type.
 */
public class ItemGridFragment extends Fragment {
    private final String request;
    /**
     * A string resource id whose text is sent as the "type" extra; SongByCatActivity matches that
     * text against its own type strings to pick the server key.
     */
    private final int type;
    /**
     * Backs the adapter directly, so adding to it and notifying is enough to show new items.
     */
    private final ArrayList<Item> items = new ArrayList<>();
    private ContentLoader2 uiHelper;
    private CircularProgressBar progressBar;
    private FrameLayout emptyView;
    private RecyclerView itemList;

    protected ItemGridFragment(String request, int type) {
        this.request = request;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        uiHelper = new ContentLoader2(getActivity());
        progressBar = rootView.findViewById(R.id.pb_cat);
        emptyView = rootView.findViewById(R.id.fl_empty);
        itemList = rootView.findViewById(R.id.rv_cat);
        itemList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        itemList.setAdapter(new ItemAdapter<>(items, R.layout.item_card, new OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int pos) {
                Intent intent = new Intent(getActivity(), SongByCatActivity.class);
                // pos indexes items, the same list the adapter shows, so the extras describe the
                // tapped card.
                intent.putExtra("type", getString(type));
                intent.putExtra("id", items.get(pos).getId());
                intent.putExtra("name", items.get(pos).getName());
                startActivity(intent);
            }

            @Override
            public void onCategoryClear() {
            }
        }, false));
        // Loading starts only after the adapter is set, so onItems always has an adapter to
        // notify.
        load();
        return rootView;
    }

    private void load() {
        new ListLoader<Item>(this, uiHelper, progressBar, emptyView, R.string.err_no_data, request, Item::new) {
            @Override
            void onItems(ArrayList<Item> result) {
                items.addAll(result);
                itemList.getAdapter().notifyDataSetChanged();
            }
        }.load();
    }
}
