package decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.decor.AvatarColors;

/**
 * Placeholder of an image view: the first letter of the text, white, on a square with rounded
 * corners whose colour comes from the colour key (AvatarColors), so one key always gets the same
 * colour. It fills whatever bounds it is given.
 */
public class RoundedDrawable extends Drawable {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final String letter;
    private final float cornerRadius;

    public RoundedDrawable(Context context, String text, String colorKey, float cornerRadius) {
        this.cornerRadius = cornerRadius;
        this.letter = TextUtils.isEmpty(text) ? "" : text.substring(0, text.offsetByCodePoints(0, 1)).toUpperCase();
        backgroundPaint.setColor(AvatarColors.colorFor(colorKey) | 0xFF000000);
        letterPaint.setColor(0xFFFFFFFF);
        letterPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);
        letterPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // The baseline sits half the text height below the centre.
        float baseline = bounds.exactCenterY() - (letterPaint.descent() + letterPaint.ascent()) / 2f;
        canvas.drawText(letter, bounds.exactCenterX(), baseline, letterPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        letterPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        letterPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
