/*
 * Hears a request start, then its status, web address and excuse.
 */
package com.wellebex.interfaces;

public interface OnResponseListener {
    void onStart();

    void onEnd(String status, String weburl, String excuse);
}
