/*
 * Shows the server's categories in a three-column grid, loaded a page at a time, and filters the
 * loaded categories as the user types in the search field. onCreateView resets the paging state,
 * wires the grid and listeners and requests page 1; the endless-scroll listener posts
 * loadCategories for later pages until an empty page sets noMoreData. loadCategories sends a
 * CategoryListTask whose callback appends items through showCategories, or records an error string
 * that updateEmptyView maps to an error layout with a retry button. A tapped category opens
 * SongByCatActivity.
 */
package com.wellebex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellebex.adapters.CategoryAdapter;
import com.wellebex.asynctasks.CategoryListTask;
import com.wellebex.downloader.R;
import com.wellebex.downloader.SongByCatActivity;
import com.wellebex.interfaces.CategoryListCallback;
import com.wellebex.interfaces.ItemClickListener;
import com.wellebex.models.Category;
import com.wellebex.utils.ContentLoader2;
import com.wellebex.utils.EndlessScrollListener;
import com.wellebex.utils.RecyclerClickListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

@SuppressWarnings("All")
public class CategoriesFragment extends Fragment {

    private CircularProgressBar progressBar;
    private RecyclerView categoryList;
    private CategoryAdapter categoryAdapter;
    /**
     * Categories loaded so far, in page order; the list only grows, and its size decides between
     * the grid and the empty view.
     */
    private ArrayList<Category> categories;
    private FrameLayout emptyView;
    private GridLayoutManager layoutManager;
    private ContentLoader2 uiHelper;
    /**
     * Set before a scroll-triggered request is posted and cleared in onResult, or at once when no
     * request is sent. This prevents overlapping requests.
     */
    private Boolean loading = false;
    /**
     * Kept as a field so the query listener can check whether the search field is expanded before
     * it filters.
     */
    private SearchView searchView;

    /**
     * Next page to ask for. It moves up by one only after a page with items, so retries repeat the
     * same number.
     */
    private int page = 1;
    /**
     * Set on the first empty page and reset only when the view is created again.
     */
    private Boolean noMoreData = false;
    /**
     * Turned on by the first scroll-triggered load and left on until onCreateView; while it is on,
     * showCategories refreshes the adapter instead of replacing it.
     */
    private Boolean loadingMore = false;

    /**
     * Last error text, matched in updateEmptyView against the no-category, no-connection and
     * server error strings to choose a layout.
     */
    private String errorMessage;

    /**
     * Sends the request for the current page when the network is up. Otherwise it shows the
     * no-connection state and clears loading immediately.
     */
    private void loadCategories() {
        if (uiHelper.isNetworkAvailable()) {
            new CategoryListTask(new CategoryListCallback() {
                @Override
                public void onStart() {
                    // The spinner takes over the screen only for a load that starts with nothing
                    // shown.
                    if (categories.size() == 0) {
                        categories.clear();
                        emptyView.setVisibility(View.GONE);
                        categoryList.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String success, String method, String message,
                        ArrayList<Category> categoryItems) {
                    // Results that arrive while getActivity() is null are dropped, and loading then stays
                    // set.
                    if (getActivity() != null) {
                        // A success value other than "1" counts as a server error; if categories
                        // are already shown, updateEmptyView keeps the grid and the text is not
                        // displayed.
                        if (success.equals("1")) {
                            // A method of "-1" only shows the unauthorized message; paging state
                            // is untouched.
                            if (method.equals("-1")) {
                                uiHelper.showUnauthorizedMessage(getString(R.string.error_unauth_access), message);
                            } else {
                                // Items are appended and page advances, so a full page 1 makes
                                // page 2. An empty page sets noMoreData and leaves page unchanged.
                                if (categoryItems.size() != 0) {
                                    page = page + 1;
                                    categories.addAll(categoryItems);
                                    showCategories();
                                } else {
                                    noMoreData = true;
                                    errorMessage = getString(R.string.err_no_cat_found);
                                    updateEmptyView();
                                }
                            }
                        } else {
                            errorMessage = getString(R.string.err_server);
                            updateEmptyView();
                        }
                        // The spinner is hidden and loading is cleared after any result the
                        // fragment handles.
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                    }
                }
            }, uiHelper.buildRequest("cat_list", page, "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", null)).execute(String.valueOf(page));
        } else {
            errorMessage = getString(R.string.err_internet_not_conn);
            updateEmptyView();
            loading = false;
        }
    }

    /**
     * The first batch creates the adapter over the categories list. Later batches only call notifyDataSetChanged() on
     * it.
     */
    private void showCategories() {
        if (!loadingMore) {
            categoryAdapter = new CategoryAdapter(getActivity(), categories);
            categoryList.setAdapter(categoryAdapter);
            updateEmptyView();
        } else {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        // The clicked position indexes the adapter; that item's id and name are passed to
        // SongByCatActivity along with the categories type string.
        uiHelper = new ContentLoader2(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                Intent intent = new Intent(getActivity(), SongByCatActivity.class);
                intent.putExtra("type", getString(R.string.categories));
                intent.putExtra("id", categoryAdapter.getItem(position).getId());
                intent.putExtra("name", categoryAdapter.getItem(position).getName());
                startActivity(intent);
            }
        });

        // Reset on every view creation, so the list reloads from page 1.
        categories = new ArrayList<>();
        page = 1;
        loadingMore = false;
        noMoreData = false;
        progressBar = rootView.findViewById(R.id.pb_cat);
        emptyView = rootView.findViewById(R.id.fl_empty);
        categoryList = rootView.findViewById(R.id.rv_cat);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // full-span items take the whole row
                if (categoryAdapter.isFullSpan(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        categoryList.setLayoutManager(layoutManager);
        categoryList.setItemAnimator(new DefaultItemAnimator());
        categoryList.setHasFixedSize(true);
        categoryList.addOnItemTouchListener(new RecyclerClickListener(getActivity(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                uiHelper.handleItemClick(position, "");
            }
        }));
        categoryList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                // Before the end, the first scroll event sets loading and posts a zero-delay load
                // that runs after this callback returns, and events until onResult are ignored.
                // After the end, each scroll event hides the adapter's load-more footer.
                if (!noMoreData) {
                    if (!loading) {
                        loading = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingMore = true;
                                loadCategories();
                            }
                        }, 0);
                    }
                } else {
                    categoryAdapter.hideLoadMore();
                }
            }
        });
        // The first request runs with loadingMore false, so its result creates the adapter.
        loadCategories();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * With categories loaded, only the grid shows. Otherwise the empty view is rebuilt from the
     * layout matching errorMessage, showing that text and a retry button that calls loadCategories
     * for the same page.
     */
    public void updateEmptyView() {
        if (categories.size() > 0) {
            categoryList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            categoryList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            if (errorMessage.equals(getString(R.string.err_no_cat_found))) {
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
                view = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (errorMessage.equals(getString(R.string.err_server))) {
                view = inflater.inflate(R.layout.layout_err_server, null);
            }
            TextView txt_empty_msg = view.findViewById(R.id.tv_empty_msg);
            txt_empty_msg.setText(errorMessage);
            view.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCategories();
                }
            });
            emptyView.addView(view);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items so the menu holds only this fragment's search item.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
    }

    /**
     * Searching filters the categories already loaded, in place; no request is sent.
     */
    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {

        // Returning false leaves submit to the SearchView's default handling; filtering happens as
        // the text changes.
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Filtering is skipped until the first page has created the adapter, and while
            // searchView.isIconified() is true.
            if (categoryAdapter != null && !searchView.isIconified()) {
                categoryAdapter.getFilter().filter(s);
                categoryAdapter.notifyDataSetChanged();
            }
            // Returns true whether or not filtering ran, which marks every text change as handled.
            return true;
        }
    };
}
