/*
 * Hears a category list request; its items arrive as Category objects.
 */
package com.wellebex.interfaces;

import com.wellebex.models.Category;

public interface CategoryListCallback extends ListCallback<Category> {
}
