/*
 * Fetches one category list; each JSON object under "items" becomes a Category through its
 * constructor.
 */
package com.wellebex.asynctasks;

import com.wellebex.interfaces.CategoryListCallback;
import com.wellebex.models.Category;

public class CategoryListTask extends ListTask<Category> {
    public CategoryListTask(CategoryListCallback callback, String request) {
        super(callback, request, Category::new);
    }
}
