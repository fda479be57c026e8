package avatar;

import android.content.Context;

import decor.RoundedDrawable;

/**
 * A round avatar of size x size pixels: the first letter of the text, white, on a circle whose
 * colour comes from the colour key (AvatarColors), so one key always gets the same colour.
 */
public class LetterAvatarDrawable extends RoundedDrawable {

    private final int size;

    public LetterAvatarDrawable(Context context, String text, String colorKey, int size) {
        // A square whose corner radius is half its side is a circle.
        super(context, text, colorKey, size / 2f);
        this.size = size;
        setBounds(0, 0, size, size);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
