/*
 * Carries categories; unlike ArticlesResponse, this never turns a null list into an empty one.
 */
package com.zendesk.sdk.model.helpcenter;

import java.util.List;

public class CategoriesResponse {

    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
