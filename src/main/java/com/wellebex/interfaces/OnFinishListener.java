/*
 * Told when work ends; ContentLoader calls it after loading app details.
 */
package com.wellebex.interfaces;

public interface OnFinishListener {
    void onFinish();
}
