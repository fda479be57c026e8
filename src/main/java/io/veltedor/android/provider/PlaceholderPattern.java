/*
 * Holds one compiled regex for {name} placeholders, where group 1 is the lazily matched text
 * inside the braces.
 */
package io.veltedor.android.provider;

import java.util.regex.Pattern;

public final class PlaceholderPattern {
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{(.*?)\\}");

    public static final Pattern getPlaceholderPattern() {
        return PLACEHOLDER_PATTERN;
    }
}
