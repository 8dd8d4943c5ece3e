/*
 * Receives a click on an item, with its position and name.
 */
package com.wellebex.interfaces;

public interface ItemClickListener {
    void onItemClick(int adapterPosition, String name);
}
