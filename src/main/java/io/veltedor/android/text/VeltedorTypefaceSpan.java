/*
 * Resolves a typeface once, through FontManager, from a family name and style, and sets it on the
 * paint for both drawing and measuring, so measured widths match the rendered glyphs.
 */
package io.veltedor.android.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import app.text.FontManager;

public class VeltedorTypefaceSpan extends TypefaceSpan
{
    private final Typeface typeface;

    public VeltedorTypefaceSpan(String family, int style)
    {
        super("");
        typeface = FontManager.getInstance().resolveTypeface(family, style);
    }

    private static void applyTypeface(Paint paint, Typeface typeface)
    {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint)
    {
        // A null typeface from the resolver leaves the paint's own typeface in place.
        if (typeface != null)
            applyTypeface(paint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint)
    {
        if (typeface != null)
            applyTypeface(paint, typeface);
    }
}
