/*
 * Hears a tap on a category at a position, or a clear.
 */
package com.wellebex.interfaces;

public interface OnCategoryClickListener {
    void onCategoryClick(int pos);

    void onCategoryClear();
}
