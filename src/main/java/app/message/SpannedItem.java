/*
 * Adapts a non-null SpannableStringBuilder into a TextBase item that also satisfies TextSource by
 * returning the very builder it was given, so later edits to it show through.
 */
package app.message;

import android.text.SpannableStringBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class SpannedItem extends TextBase implements TextSource
{
    private final SpannableStringBuilder text;

    public SpannedItem(SpannableStringBuilder text)
    {
        super();
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
    }

    @Override
    public SpannableStringBuilder getText()
    {
        return this.text;
    }
}
