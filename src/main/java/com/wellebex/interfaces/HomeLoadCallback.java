/*
 * Hears a home screen load: first a start signal, then the status with banners, albums, artists
 * and songs together.
 */
package com.wellebex.interfaces;

import com.wellebex.models.Album;
import com.wellebex.models.Artist;
import com.wellebex.models.Banner;
import com.wellebex.models.Song;

import java.util.ArrayList;

public interface HomeLoadCallback {
    void onLoadStarted();

    void onLoadFinished(String success, ArrayList<Banner> banners, ArrayList<Album> albums, ArrayList<Artist> artists, ArrayList<Song> songs);
}
