/*
 * Wraps one MarkupPayload as a TextBase item; the constructor rejects a null payload through the
 * Kotlin intrinsic check, and the getter returns it unchanged.
 */
package app.message;

import kotlin.jvm.internal.Intrinsics;

public final class EmoticonItem extends TextBase
{
    private final MarkupPayload emoticon;

    public EmoticonItem(MarkupPayload emoticon)
    {
        super();
        Intrinsics.checkNotNullParameter(emoticon, "emoticon");
        this.emoticon = emoticon;
    }

    public final MarkupPayload getEmoticon()
    {
        return this.emoticon;
    }
}
