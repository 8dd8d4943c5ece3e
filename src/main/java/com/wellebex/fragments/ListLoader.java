/*
 * Runs one list request for a screen and shows its outcome. load checks the network and either
 * starts a ListTask with this loader as its callback or shows the offline error. onStart hides the
 * empty view and shows the progress bar, and onResult hides the bar and picks a single outcome.
 * Errors go into the screen's empty view with a retry button that calls load again, while items go
 * to the subclass's onItems.
 */
package com.wellebex.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wellebex.asynctasks.ListTask;
import com.wellebex.downloader.R;
import com.wellebex.interfaces.ListCallback;
import com.wellebex.utils.ContentLoader2;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Loads a screen's list with one request: the progress bar while it runs, then the items, or the
 * offline, server-error, empty or unauthorized answer, the first three in the screen's empty
 * view with a retry.
 */
abstract class ListLoader<T> implements ListCallback<T> {
    private final Fragment fragment;
    private final ContentLoader2 helper;
    private final CircularProgressBar progressBar;
    private final FrameLayout emptyView;
    private final int emptyMessage;
    private final String request;
    /**
     * Turns each JSON object of the reply into an item, for example Item::new or Song::new.
     */
    private final Function<JSONObject, T> maker;

    ListLoader(Fragment fragment, ContentLoader2 helper, CircularProgressBar progressBar, FrameLayout emptyView,
               int emptyMessage, String request, Function<JSONObject, T> maker) {
        this.fragment = fragment;
        this.helper = helper;
        this.progressBar = progressBar;
        this.emptyView = emptyView;
        this.emptyMessage = emptyMessage;
        this.request = request;
        this.maker = maker;
    }

    abstract void onItems(ArrayList<T> items);

    void load() {
        if (helper.isNetworkAvailable()) {
            new ListTask<>(this, request, maker).execute();
        } else {
            showError(R.layout.layout_err_internet, R.string.err_internet_not_conn);
        }
    }

    @Override
    public void onStart() {
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(String success, String method, String message, ArrayList<T> items) {
        // A fragment no longer attached to an activity has no screen to update, so the result is
        // dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Checks run in order: a failed status wins even when method is "-1". An unauthorized
        // reply shows only a dialog, leaving the empty view hidden with no retry. Only a
        // successful, authorized, non-empty list reaches onItems.
        if (!success.equals("1")) {
            showError(R.layout.layout_err_server, R.string.err_server);
        } else if (method.equals("-1")) {
            helper.showUnauthorizedMessage(fragment.getString(R.string.error_unauth_access), message);
        } else if (items.isEmpty()) {
            showError(R.layout.layout_err_nodata, emptyMessage);
        } else {
            onItems(items);
        }
    }

    private void showError(int layout, int message) {
        emptyView.setVisibility(View.VISIBLE);
        // Clearing first keeps a single error view when a retry fails again.
        emptyView.removeAllViews();
        View view = LayoutInflater.from(emptyView.getContext()).inflate(layout, emptyView, false);
        ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(message);
        view.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        emptyView.addView(view);
    }
}
