package syntax;

import io.veltedor.android.parser.Syntax;

import java.util.regex.Matcher;

/**
 * Checks text against the single-word markup of the message syntax (emoticons, emoji, mentions).
 */
public final class SyntaxMatcher {

    private SyntaxMatcher() {
    }

    /**
     * The markup token the text starts with, or null when it starts with none.
     */
    public static String getLeadingTag(String text, Syntax syntax) {
        Matcher matcher = syntax.getSingleWordMarkup().matcher(text);
        return matcher.lookingAt() ? matcher.group() : null;
    }

    /**
     * True when the text starts with a markup token.
     */
    public static boolean matches(String text, Syntax syntax) {
        return getLeadingTag(text, syntax) != null;
    }
}
