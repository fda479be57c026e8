package app.message;

import fb.Intrinsics;

public final class EmoticonItem extends TextBase
{
    private final MarkupPayload emoticon;

    /**
     * Wraps one emoticon payload. The argument goes through the non-null check.
     */
    public EmoticonItem(MarkupPayload emoticon)
    {
        super(null);
        Intrinsics.f(emoticon, "emoticon");
        this.emoticon = emoticon;
    }

    public final MarkupPayload getEmoticon()
    {
        return this.emoticon;
    }
}
