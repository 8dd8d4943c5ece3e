/*
 * Backs every list shown here with one adapter. When loadMore is set, one extra trailing position
 * gets its own view type and layout and is left unbound. bind fills the name field, and subclasses
 * extend it to fill more fields. getFilter snapshots the full list into unfiltered the first time
 * a filter publishes, rebuilds items from that snapshot on each search, and drops the snapshot
 * when the query becomes empty.
 */
package com.wellebex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellebex.downloader.R;
import com.wellebex.interfaces.OnCategoryClickListener;
import com.wellebex.models.Item;

import java.util.ArrayList;

/**
 * Shows items by name over a plain placeholder. Rows report taps to the listener when one is
 * given; a paged list ends in a full-width load-more row. The filter narrows the caller's own list
 * in place, so positions keep indexing it.
 */
public class ItemAdapter<T extends Item> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * This is the view type of the load-more row; item rows use type 0.
     */
    private static final int LOAD_MORE = 1;
    /**
     * This is the caller's list itself, and filtering clears and refills it in place.
     */
    protected final ArrayList<T> items;
    private final int layout;
    private final OnCategoryClickListener listener;
    /**
     * This starts out as given and only hideLoadMore clears it, once.
     */
    private boolean loadMore;
    /**
     * Holds the full list while a non-empty filter is applied; null means items already holds
     * everything.
     */
    private ArrayList<T> unfiltered;

    public ItemAdapter(ArrayList<T> items, int layout, OnCategoryClickListener listener, boolean loadMore) {
        this.items = items;
        this.layout = layout;
        this.listener = listener;
        this.loadMore = loadMore;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public boolean isFullSpan(int position) {
        // The load-more row sits one past the last item; with 10 items it is position 10.
        return loadMore && position == items.size();
    }

    public void hideLoadMore() {
        if (loadMore) {
            loadMore = false;
            // A removal, unlike a full change, is applied on the next frame even when it comes
            // from a scroll callback.
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        // With 10 items and loadMore set this returns 11; without loadMore it returns 10.
        return items.size() + (loadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFullSpan(position) ? LOAD_MORE : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types are inflated without attaching to the parent, so RecyclerView can lay
        // them out itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == LOAD_MORE ? R.layout.item_load_more : layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough here.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The load-more row has no item behind it, so there is nothing to bind.
        if (isFullSpan(position)) {
            return;
        }
        bind(holder.itemView, position);
        // Each bind installs a fresh listener, so a recycled view never reports an earlier row.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it reflects moves made since binding;
                    // it is NO_POSITION (-1) if the row has been removed.
                    listener.onCategoryClick(holder.getAdapterPosition());
                }
            });
        }
    }

    protected void bind(View view, int position) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(items.get(position).getName());
    }

    @Override
    public Filter getFilter() {
        // The copy is taken when getFilter is called, from the full list while a filter is active,
        // so each search looks at all items rather than the last result.
        final ArrayList<T> source = new ArrayList<>(unfiltered != null ? unfiltered : items);
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                ArrayList<T> matches = new ArrayList<>();
                for (T item : source) {
                    // Matching is a case-insensitive substring test, and an empty query matches
                    // every item.
                    if (item.getName().toLowerCase().contains(text.toString().toLowerCase())) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Only the first publish after a reset stores the snapshot, so later searches keep
                // the original full list.
                if (unfiltered == null) {
                    unfiltered = source;
                }
                // The caller's list is rewritten in place, so positions the caller reads index the
                // filtered items.
                items.clear();
                items.addAll((ArrayList<T>) results.values);
                // With an empty query, items now holds the whole source again; clearing the
                // snapshot makes the next getFilter copy from items.
                if (text.length() == 0) {
                    unfiltered = null;
                }
                notifyDataSetChanged();
            }
        };
    }
}
