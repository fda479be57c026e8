package avatar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.decor.AvatarColors;

/**
 * A round avatar of size x size pixels: the first letter of the text, white, on a circle whose
 * colour comes from the colour key (AvatarColors), so one key always gets the same colour.
 */
public class LetterAvatarDrawable extends Drawable {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String letter;
    private final int size;

    public LetterAvatarDrawable(Context context, String text, String colorKey, int size) {
        this.size = size;
        this.letter = TextUtils.isEmpty(text) ? "" : text.substring(0, text.offsetByCodePoints(0, 1)).toUpperCase();
        circlePaint.setColor(AvatarColors.colorFor(colorKey) | 0xFF000000);
        letterPaint.setColor(0xFFFFFFFF);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(size / 2f);
        setBounds(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
        // The baseline sits half the text height below the centre.
        float baseline = bounds.exactCenterY() - (letterPaint.descent() + letterPaint.ascent()) / 2f;
        canvas.drawText(letter, bounds.exactCenterX(), baseline, letterPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        letterPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        letterPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
