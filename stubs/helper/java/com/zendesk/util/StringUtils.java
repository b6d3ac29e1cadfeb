/*
 * Stand-in for the maker's separate helper library (com.zendesk.util), written for this project
 * from its callers.
 */
package com.zendesk.util;

import java.util.Arrays;
import java.util.List;

public final class StringUtils {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private StringUtils() {
    }

    public static boolean hasLength(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static boolean isEmpty(String value) {
        return !hasLength(value);
    }

    /**
     * @return the values joined by commas, or null for a null or empty input
     */
    public static String toCsvString(String... values) {
        return values == null ? null : toCsvString(Arrays.asList(values));
    }

    public static String toCsvString(List<String> values) {
        if (CollectionUtils.isEmpty(values)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (hasLength(value)) {
                builder.append(builder.length() > 0 ? "," : "").append(value);
            }
        }
        return builder.toString();
    }
}
