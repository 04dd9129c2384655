// Stand-in for the Fyber SDK's collection helpers.
package com.fyber.utils;

import java.util.Map;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** True when the map is neither null nor empty. */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
