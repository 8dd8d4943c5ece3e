package com.wellebex.utils;

import com.wellebex.models.Song;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's shared state: the server's address, the login, the play queue and what the screens
 * hand each other.
 */
public class AppConfig {
    /** The server's API address, on this machine; tests and the launcher point it at the stand-in. */
    public static String serverUrl = "http://localhost:8080/api";
    /** The app's switch for login. */
    public static boolean isLoginEnabled = true;
    public static boolean isLogged = false;
    public static String userId = "", userName = "", userEmail = "";
    public static boolean isAppOpen = false;
    public static JSONObject appDetails = new JSONObject();

    public static ArrayList<Song> songQueue = new ArrayList<>();
    /** Names the list the queue was filled from, so a tap in the same list only moves playPosition. */
    public static String queueTag = "";
    /** Set when the queue is replaced: the player then starts the song even at the same position. */
    public static boolean queueChanged = false;
    /** Set by a tap that asks for a song; the player consumes it. */
    public static boolean playRequested = false;
    public static int playPosition = 0;
    /** A search text with its spaces encoded as %20. */
    public static String searchQuery = "";
}
