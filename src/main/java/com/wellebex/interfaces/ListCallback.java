package com.wellebex.interfaces;

import java.util.ArrayList;

/**
 * Hears a list request: onStart before it is sent, onResult with the server's status, method,
 * message and items (method "-1" means the request was not authorized).
 */
public interface ListCallback<T> {
    void onStart();

    void onResult(String success, String method, String message, ArrayList<T> items);
}
