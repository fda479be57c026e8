package app.message;

/**
 * One piece of a parsed message: text, an emoticon, an emoji sequence or a file.
 */
public abstract class TextBase
{
    protected TextBase()
    {
    }
}
