package app.message;

import android.text.SpannableStringBuilder;

/**
 * Message text whose spans the parser styles in place. A highlighted text (a link) keeps its own
 * colour when it ends up inside a quote.
 */
public final class EditableText extends TextBase implements TextSource
{
    private final SpannableStringBuilder text;
    private boolean highlighted;

    public EditableText(CharSequence text)
    {
        this(text, false);
    }

    public EditableText(CharSequence text, boolean highlighted)
    {
        this.text = new SpannableStringBuilder(text);
        this.highlighted = highlighted;
    }

    @Override
    public SpannableStringBuilder getText()
    {
        return this.text;
    }

    public boolean isHighlighted()
    {
        return this.highlighted;
    }

    public void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
    }
}
