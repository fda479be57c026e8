/*
 * Link span that keeps URLSpan's link styling but switches the underline off after the base style
 * is applied.
 */
package io.veltedor.android.text;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class UrlSpanNoUnderline extends URLSpan
{
    public UrlSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        ds.setUnderlineText(false);
    }
}
