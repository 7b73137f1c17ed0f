/*
 * String helpers for joining a bounded number of items with commas and splitting text by a regex.
 */
package com.applovin.impl.sdk.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class StringUtils {
    public static String joinLimited(Collection<String> strings, int maxCount) {
        if (strings == null || strings.size() <= 0) return "";

        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (String str : strings) {
            // Stops after maxCount items, so a maxCount of 0 or less yields an empty string. For
            // ["a","b","c"] and 2, the builder holds "a,b," before trimming.
            if (count >= maxCount) break;

            count++;
            builder.append(str).append(",");
        }

        if (builder.length() > ",".length()) {
            // Drops the trailing comma, so the example returns "a,b".
            builder.setLength(builder.length() - ",".length());
        }

        return builder.toString();
    }

    public static List<String> splitToList(String input, String delimiterRegex) {
        if (TextUtils.isEmpty(input)) return Collections.emptyList();

        // String.split drops trailing empty pieces, and the returned list is fixed-size.
        return Arrays.asList(input.split(delimiterRegex));
    }
}
