/*
 * Checks the message markup defined by the app's syntax resource. Typed text becomes message XML
 * through XmlMessageParser, a lone syntax token counts as a reaction, and a selector line state
 * survives a JSON round trip unchanged.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.di2.SyntaxModule;
import app.files.ConversationUtils;
import app.selector.LineVariantAdapter;
import io.veltedor.android.AppRunner;
import io.veltedor.android.parser.Syntax;

/** The markup rules of syntax32.json, as the client writes a typed message into its XML. */
@RunWith(AppRunner.class)
public class MarkupTest {

    private Syntax syntax;

    /**
     * The syntax is read from the app's resources again before each test.
     */
    @Before
    public void readSyntax() {
        syntax = SyntaxModule.readSyntax(RuntimeEnvironment.getApplication());
    }

    private String xml(String text) {
        return new XmlMessageParser(syntax).parse2(text, null);
    }

    @Test
    public void wordMarkupBecomesTags() {
        // Each emphasis tag carries its marker character in both flp and fls.
        assertEquals("<msg><p><b flp=\"*\" fls=\"*\">lunch</b> and <i flp=\"_\" fls=\"_\">soon</i></p></msg>", xml("*lunch* and _soon_"));
        assertEquals("<msg><p><code flp=\"`\" fls=\"`\">a *b* c</code></p></msg>", xml("`a *b* c`"));
        // The two asterisks here still make no bold, so the text stays literal.
        assertEquals("<msg><p>*not closed and 2*3</p></msg>", xml("*not closed and 2*3"));
        // A CRLF becomes one br and trailing blank lines are dropped. Empty input still gives one
        // empty paragraph.
        assertEquals("<msg><p>a<br/>b</p></msg>", xml("a\r\nb\n\n"));
        assertEquals("<msg><p></p></msg>", xml(""));
    }

    @Test
    public void linksLeaveTrailingPunctuationOutsideButKeepBalancedParens() {
        assertEquals("<msg><p>see <a href=\"https://example.com/menu\">https://example.com/menu</a>.</p></msg>",
                xml("see https://example.com/menu."));
        // The URL's own balanced parentheses stay in the link, while the outer closing one stays
        // text.
        assertEquals("<msg><p>(<a href=\"https://example.com/a_(b)\">https://example.com/a_(b)</a>)</p></msg>",
                xml("(https://example.com/a_(b))"));
        assertEquals("<msg><p><a href=\"http://www.example.com\">www.example.com</a></p></msg>", xml("www.example.com"));
    }

    @Test
    public void knownEmojiNamesAndEmoticonsAreTaggedUnknownOnesStayText() {
        assertEquals("<msg><p><emoji kind=\"smile\">:smile:</emoji> hi :nosuchname:</p></msg>", xml(":smile: hi :nosuchname:"));
        assertEquals("<msg><p>ok <emo kind=\"esmile\">:-)</emo></p></msg>", xml("ok :-)"));
    }

    @Test
    public void aReplyOfOneSyntaxTokenCountsAsAReaction() {
        // One syntax token alone matches and plain words do not. Stripping the leading token also
        // drops the space after it.
        assertTrue(ConversationUtils.isSyntaxMatch(":thumbsup:", syntax));
        assertFalse(ConversationUtils.isSyntaxMatch("thanks", syntax));
        assertEquals("", ConversationUtils.stripLeadingSyntaxTag(":thumbsup:", syntax));
        assertEquals("and more", ConversationUtils.stripLeadingSyntaxTag(":thumbsup: and more", syntax));
    }

    /** A selector value left empty after "=" is text, not a group number, and reads back as written. */
    @Test
    public void anEmptySelectorValueIsText() throws Exception {
        LineVariantAdapter adapter = new LineVariantAdapter();
        String lineState = "[\"line\",\"text:a|title=|,=\"]";
        assertEquals(lineState, adapter.toJson(adapter.fromJson(lineState)));
    }
}
