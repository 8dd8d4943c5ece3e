/*
 * Hears an artist list request; its items arrive as Artist objects.
 */
package com.wellebex.interfaces;

import com.wellebex.models.Artist;

public interface ArtistListCallback extends ListCallback<Artist> {
}
