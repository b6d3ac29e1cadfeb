/*
 * Stand-in for the maker's separate helper library (com.zendesk.util), written for this project
 * from its callers.
 */
package com.zendesk.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * @return the list, or a new empty list in place of null
     */
    public static <T> List<T> ensureEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
