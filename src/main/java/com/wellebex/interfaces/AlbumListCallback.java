/*
 * Hears an album list request; its items arrive as Album objects.
 */
package com.wellebex.interfaces;

import com.wellebex.models.Album;

public interface AlbumListCallback extends ListCallback<Album> {
}
