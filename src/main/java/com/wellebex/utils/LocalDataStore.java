package com.wellebex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellebex.models.Song;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The lists kept on the device: recently played songs, favourites and my playlist. Each row holds
 * one song of one list as the JSON the server sent; the newest row of a list comes first.
 */
public class LocalDataStore extends SQLiteOpenHelper {
    private static final String RECENT = "recent", FAVOURITE = "fav", MY_PLAYLIST = "myplaylist";

    public LocalDataStore(Context context) {
        super(context, "downloader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE songs (list TEXT, id TEXT, json TEXT, PRIMARY KEY (list, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Recent songs, newest first; limited to the given count when limited is true. */
    public ArrayList<Song> getRecentSongs(boolean limited, String limit) {
        return getSongs(RECENT, limited ? limit : null);
    }

    public ArrayList<Song> getFavourites() {
        return getSongs(FAVOURITE, null);
    }

    public ArrayList<Song> getMyPlaylist() {
        return getSongs(MY_PLAYLIST, null);
    }

    public void addRecent(Song song) {
        add(RECENT, song);
    }

    public void addToMyPlaylist(Song song) {
        add(MY_PLAYLIST, song);
    }

    public boolean isFavourite(Song song) {
        try (Cursor cursor = getReadableDatabase().query("songs", null, "list = ? AND id = ?",
                new String[]{FAVOURITE, song.getId()}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    /** Adds the song to the favourites, or removes it when it is one; returns whether it is now. */
    public boolean toggleFavourite(Song song) {
        if (isFavourite(song)) {
            getWritableDatabase().delete("songs", "list = ? AND id = ?", new String[]{FAVOURITE, song.getId()});
            return false;
        }
        add(FAVOURITE, song);
        return true;
    }

    private void add(String list, Song song) {
        ContentValues values = new ContentValues();
        values.put("list", list);
        values.put("id", song.getId());
        values.put("json", song.json.toString());
        // Replacing deletes the old row, so the song moves to the newest place.
        getWritableDatabase().insertWithOnConflict("songs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ArrayList<Song> getSongs(String list, String limit) {
        ArrayList<Song> songs = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("songs", new String[]{"json"}, "list = ?",
                new String[]{list}, null, null, "rowid DESC", limit)) {
            while (cursor.moveToNext()) {
                songs.add(new Song(new JSONObject(cursor.getString(0))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }
}
