/*
 * Converts a message XML document rooted at msg into plain text, walking it with a pull parser by
 * recursive descent. Each readX method starts on its element's start tag and returns on that
 * element's end tag, so its caller's loop can keep going with next(). readInlineText is the shared
 * loop for inline content. readMessage handles block children and puts blank lines between them. A
 * textLength counter shared across one parse decides whether a later quote is kept, and markup is
 * dropped except for text, emoji text, line breaks and the flp and fls attribute values.
 */
package io.veltedor.android.message;

import android.text.TextUtils;
import android.util.Xml;

import app.logging.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses an incoming message into plain text.
 */
public class XmlToPlainTextParser {

    private static final Logger logger = new Logger("XmlToPlainTextParser");

    /**
     * Each parseWithOptions call builds its own instance around its own parser, since textLength
     * only grows during a parse.
     */
    private XmlPullParser parser;
    /**
     * Sum of the lengths returned by every completed readInlineText call in this parse; an element
     * nested inside another is counted by its own call and again by each enclosing call. readQuote
     * only tests whether it is still zero.
     */
    private int textLength = 0;
    private boolean includeFiles;
    private boolean showNestedQuotes;

    private XmlToPlainTextParser(XmlPullParser parser, boolean includeFiles, boolean showNestedQuotes) {
        this.includeFiles = includeFiles;
        this.showNestedQuotes = showNestedQuotes;
        this.parser = parser;
    }

    /**
     * Parse the given message without file contents and with nested quotes shown.
     * The message should be valid XML. If there's an error parsing the passed message. it throws a MessageParseException.
     */
    public static String parse(String message) throws XmlToMessageParser.MessageParseException {
        return parseWithOptions(message, false, true);
    }


    /**
     * Returns "" without parsing for empty input and the two literal empty forms; any other input
     * must be XML whose root is msg. Example: "<msg><p>a</p><p>b</p></msg>" gives "a\n\nb".
     */
    public static String parseWithOptions(String message, boolean includeFiles, boolean showNestedQuotes)
    throws XmlToMessageParser.MessageParseException {
        logger.log("parse(): " + message);
        // Only these exact strings are matched; "<msg><p></p></msg>" is not, but it goes through
        // the parser and also yields "".
        if (TextUtils.isEmpty(message) || message.equals("<msg><p/></msg>") || message.equals("<msg></msg>")) {
            return "";
        }
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(message);
        XmlToPlainTextParser messageParser = new XmlToPlainTextParser(parser, includeFiles, showNestedQuotes);
        try {
            parser.setInput(reader);
            // Moves onto the root element's start tag, which is the position readMessage requires.
            parser.nextTag();
            return messageParser.readMessage();
        } catch (XmlPullParserException ex) {
            logger.error(ex);
            throw new XmlToMessageParser.MessageParseException();
        } catch (IOException ex) {
            logger.error(ex);
            throw new XmlToMessageParser.MessageParseException();
        }
    }

    /**
     * Reads children until the end tag of the element the caller is on; nested elements are
     * consumed by their own readers, which stop on their own end tags, so the END_TAG that stops
     * this loop is the caller's.
     */
    private String readInlineText() throws IOException, XmlPullParserException {
        StringBuilder builder = new StringBuilder();
        StringBuilder file;
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text events are kept; other events that are not start tags are passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.TEXT) {
                    builder.append(parser.getText());
                }
                continue;
            }
            String name = parser.getName();
            if (name.equals("emo")) {
                builder.append(readEmoji());
            } else if (name.equals("br")) {
                // br must be empty: nextTag moves onto its end tag so the loop continues after it,
                // and text inside br makes nextTag throw.
                builder.append("\n");
                parser.nextTag();
            } else if (name.equals("b")) {
                builder.append(readBold());
            } else if (name.equals("i")) {
                builder.append(readItalic());
            } else if (name.equals("pre")) {
                builder.append(readPreformatted());
            } else if (name.equals("q")) {
                builder.append(readQuote());
            } else if (name.equals("mention")) {
                builder.append(readMention());
            } else if (name.equals("a")) {
                builder.append(readLink());
            } else if (name.equals("file")) {
                // The file element is always read so the parser moves past it, even when its text
                // is then discarded.
                file = new StringBuilder(readFile());
                if (includeFiles) {
                    // A file gets a single newline before it only when inline text precedes it;
                    // nothing is added after it.
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(file);
                }
            } else {
                // Unknown elements are unwrapped: the tag is dropped and its content is read as
                // inline text.
                builder.append(readInlineText());
            }
        }
        // Added only after the loop, so a readQuote reached partway through this element does not
        // yet see this element's own text.
        textLength += builder.length();
        return builder.toString();
    }

    /**
     * Returns the flp value, the inline content, then the fls value, leaving out either attribute
     * when it is absent or empty; e.g. <b flp="[" fls="]">x</b> gives "[x]".
     */
    private String readBold() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "b");
        // Attributes must be read now, while the parser is on the start tag; after readInlineText
        // it sits on the end tag.
        String flp = parser.getAttributeValue(null, "flp");
        String fls = parser.getAttributeValue(null, "fls");
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(flp)) {
            builder.append(flp);
        }
        builder.append(readInlineText());
        if (!TextUtils.isEmpty(fls)) {
            builder.append(fls);
        }
        parser.require(XmlPullParser.END_TAG, null, "b");
        return builder.toString();
    }

    /**
     * Returns the element's text, or "" for an empty <emo/>; a child element instead of text makes
     * the closing require throw.
     */
    private String readEmoji() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "emo");
        String result = "";
        String name = parser.getName();
        if (name.equals("emo") && parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // Moves from the text event onto the emo end tag.
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, null, "emo");
        return result;
    }

    /**
     * Flattens the file element's content like any inline text; callers decide whether to keep it.
     */
    private String readFile() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "file");
        String result = readInlineText();
        parser.require(XmlPullParser.END_TAG, null, "file");
        return result;
    }

    /**
     * Same flp, content, fls assembly as readBold, for the i element.
     */
    private String readItalic() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "i");
        String flp = parser.getAttributeValue(null, "flp");
        String fls = parser.getAttributeValue(null, "fls");
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(flp)) {
            builder.append(flp);
        }
        builder.append(readInlineText());
        if (!TextUtils.isEmpty(fls)) {
            builder.append(fls);
        }
        parser.require(XmlPullParser.END_TAG, null, "i");
        return builder.toString();
    }

    /**
     * Only the flp and fls attributes are read; the result is the link's inner text with those
     * values around it.
     */
    private String readLink() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "a");
        String flp = parser.getAttributeValue(null, "flp");
        String fls = parser.getAttributeValue(null, "fls");
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(flp)) {
            builder.append(flp);
        }
        builder.append(readInlineText());
        if (!TextUtils.isEmpty(fls)) {
            builder.append(fls);
        }
        parser.require(XmlPullParser.END_TAG, null, "a");
        return builder.toString();
    }

    /**
     * Keeps only the text content of the mention element.
     */
    private String readMention() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "mention");
        String result = readInlineText();
        parser.require(XmlPullParser.END_TAG, null, "mention");
        return result;
    }

    /**
     * Only p, q and file children produce output; other elements are skipped, and text directly
     * under msg is ignored because the loop passes over everything but start tags.
     */
    private String readMessage() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "msg");
        StringBuilder builder = new StringBuilder();
        String paragraphText;
        String quoteText;
        String fileText;
        // Counts every child element handled, including skipped ones and files, whether or not it
        // produced text. Example: "<msg><p/><p>a</p></msg>" gives "\n\na", because the empty first
        // paragraph still counts.
        int processedParts = 0;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("p")) {
                paragraphText = readParagraph();
                // A blank line goes before a non-empty paragraph or quote that is not the first
                // child; an empty one adds no separator.
                if (processedParts > 0 && paragraphText.length() > 0) {
                    builder.append("\n\n");
                }
                builder.append(paragraphText);
            } else if (name.equals("q")) {
                quoteText = readQuote();
                if (processedParts > 0 && quoteText.length() > 0) {
                    builder.append("\n\n");
                }
                builder.append(quoteText);
            } else if (name.equals("file")) {
                fileText = readFile();
                // As in readInlineText, a file is joined by one newline only when text already
                // exists.
                if (includeFiles) {
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(fileText);
                }
            } else {
                // A skipped element still increments processedParts below.
                XmlToMessageParser.skipElement(parser);
            }
            processedParts++;
        }
        parser.require(XmlPullParser.END_TAG, null, "msg");
        return builder.toString();
    }

    private String readParagraph() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "p");
        String result = readInlineText();
        parser.require(XmlPullParser.END_TAG, null, "p");
        return result;
    }

    /**
     * Same flp, content, fls assembly as readBold; the pre markup itself is dropped.
     */
    private String readPreformatted() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "pre");
        String flp = parser.getAttributeValue(null, "flp");
        String fls = parser.getAttributeValue(null, "fls");
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(flp)) {
            builder.append(flp);
        }
        builder.append(readInlineText());
        if (!TextUtils.isEmpty(fls)) {
            builder.append(fls);
        }
        parser.require(XmlPullParser.END_TAG, null, "pre");
        return builder.toString();
    }

    /**
     * Reads the quote and adds a trailing newline, then returns "" if the quote is not allowed.
     * Example: with showNestedQuotes false, "<msg><p>hi</p><q>x</q></msg>" gives "hi": the
     * paragraph raised textLength to 2, so the quote is dropped, and readMessage adds no separator
     * for its empty result.
     */
    private String readQuote() throws IOException, XmlPullParserException {
        // Decided before the quote is read, so the quote's own text cannot affect the decision.
        boolean allowed = textLength == 0 || showNestedQuotes;

        parser.require(XmlPullParser.START_TAG, null, "q");
        // Content is read even when it will be dropped, so the parser still moves past the quote;
        // this read also adds to textLength.
        String result = readInlineText() + "\n";
        parser.require(XmlPullParser.END_TAG, null, "q");

        if (!allowed) {
            result = "";
        }
        return result;
    }
}
