/*
 * Loads seven typefaces from app assets once and maps a family name plus a numeric weight to one
 * of them. Callers must run init with a Context before getInstance returns anything but null.
 * applyFont uses resolveTypeface to pick a face and then sets subpixel text rendering on the view.
 * Avenir is picked by a case-insensitive name match, and any other family falls back to the Open
 * Sans set. Weights with no exact match fall back to the lightest face of the chosen family.
 */
package app.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontManager {

    /**
     * Stays null until init runs, and each call to init replaces it with a new manager that loads
     * every asset again.
     */
    private static FontManager instance;

    private Typeface openSans400;
    private Typeface openSans600;
    private Typeface openSans700;

    private Typeface avenirRoman500;
    private Typeface avenirMedium600;
    private Typeface avenirHeavy800;

    private Typeface emojiTypeface;

    /**
     * Loads all faces eagerly, so a manager costs seven asset reads up front but lookups
     * afterwards only return fields.
     */
    public FontManager(Context context) {
        openSans400 = Typeface.createFromAsset(context.getAssets(), "OpenSans-400.ttf");
        openSans600 = Typeface.createFromAsset(context.getAssets(), "OpenSans-600.ttf");
        openSans700 = Typeface.createFromAsset(context.getAssets(), "OpenSans-700.ttf");

        avenirRoman500 = Typeface.createFromAsset(context.getAssets(), "Avenir-Roman-500.ttf");
        avenirMedium600 = Typeface.createFromAsset(context.getAssets(), "Avenir-Medium-600.ttf");
        avenirHeavy800 = Typeface.createFromAsset(context.getAssets(), "Avenir-Heavy-800.ttf");

        emojiTypeface = Typeface.createFromAsset(context.getAssets(), "NotoColorEmojiCompat.ttf");
    }

    /**
     * Returns null if init has not run yet.
     */
    public static FontManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new FontManager(context);
    }

    /**
     * Takes the same family and weight as resolveTypeface. The view keeps its current typeface
     * when the resolved field is null.
     */
    public void applyFont(TextView view, String family, int weight) {
        Typeface typeface = resolveTypeface(family, weight);

        if (typeface != null) {
            view.setTypeface(typeface);
        }

        // The subpixel flag is ORed in even when no typeface was set, so other paint flags already
        // on the view are kept.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public Typeface getAvenirRoman500() {
        return avenirRoman500;
    }

    public Typeface getAvenirMedium600() {
        return avenirMedium600;
    }

    public Typeface getAvenirHeavy800() {
        return avenirHeavy800;
    }

    public Typeface getEmojiTypeface() {
        return emojiTypeface;
    }

    public Typeface getOpenSans400() {
        return openSans400;
    }

    public Typeface getOpenSans600() {
        return openSans600;
    }

    public Typeface getOpenSans700() {
        return openSans700;
    }

    /**
     * Example: ("avenir", 700) gives Avenir Roman 500, because the name matches case-insensitively
     * but 700 is not an Avenir case. ("Roboto", 600) gives Open Sans 600. A null family throws
     * before either branch is reached.
     */
    public Typeface resolveTypeface(String family, int weight) {
        if (family.equalsIgnoreCase("Avenir")) {
            switch (weight) {
                case 500:
                    return getAvenirRoman500();
                case 600:
                    return getAvenirMedium600();
                case 800:
                    return getAvenirHeavy800();
                default:
                    return getAvenirRoman500();
            }
        }
        else {
            switch (weight) {
                case 400:
                    return getOpenSans400();
                case 600:
                    return getOpenSans600();
                case 700:
                    return getOpenSans700();
                default:
                    return getOpenSans400();
            }
        }
    }
}
