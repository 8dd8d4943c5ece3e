package com.wellebex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.wellebex.downloader.LoginActivity;
import com.wellebex.downloader.R;
import com.wellebex.interfaces.ItemClickListener;
import com.wellebex.stubs.AdBanner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Helpers the screens share: the network check, server requests, item clicks, the unauthorized
 * dialog, the window style, ads and login.
 */
public class ContentLoader2 {
    /** What the strings after the page carry, in order; the rest of them stay empty. */
    private static final String[] KEYS = {"id", "type", "search", "name", "email", "password", "message", "user_id"};
    private final Context context;
    private ItemClickListener itemClickListener;

    public ContentLoader2(Context context) {
        this.context = context;
    }

    public ContentLoader2(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    /** The form body every request posts: the method, the page and the named values. */
    public static String buildRequest(String method, int page, String... values) {
        StringBuilder request = new StringBuilder("method=" + method + "&page=" + page);
        for (int i = 0; i < KEYS.length && i < values.length; i++) {
            request.append('&').append(KEYS[i]).append('=').append(URLEncoder.encode(values[i], StandardCharsets.UTF_8));
        }
        return request.toString();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void handleItemClick(int position, String name) {
        itemClickListener.onItemClick(position, name);
    }

    public void showUnauthorizedMessage(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).setCancelable(false).show();
    }

    /** The access check always runs. */
    public boolean isAccessCheckEnabled() {
        return true;
    }

    public void applyWindowStyle(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    /** Shows a banner in the container, in place of the one it held. */
    public void loadAd(LinearLayout container) {
        container.removeAllViews();
        container.addView(new AdBanner(context));
    }

    /** Logs out a logged-in user, then opens the login screen. */
    public void handleLogin() {
        if (AppConfig.isLogged) {
            AppConfig.isLogged = false;
            AppConfig.userId = AppConfig.userName = AppConfig.userEmail = "";
        }
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
