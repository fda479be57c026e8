/*
 * Holds the integer keys under which UrlLinkifier stores per-view tags.
 */
package app.resources;

public final class ViewTagKeys {
    public static int linkTagKey = 2131296916;
    public static int disposableTagKey = 2131296917;
}
