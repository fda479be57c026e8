/*
 * Turns a chat message stored as XML (a msg root holding p, q and file blocks with inline tags
 * inside) into one styled Android text plus the files and linked contacts it refers to. create()
 * builds an instance around a pull parser and the session's emoji table, chained setters tune it,
 * and parse() runs the work. parseMessage() dispatches the top-level blocks, and parseNodes()
 * walks inline content recursively into per-tag methods. Each of those starts on its start tag,
 * leaves the shared parser on the matching end tag, and returns TextBase items with spans already
 * set. parse() then flattens the items into a single SpannableStringBuilder, while the static
 * helpers scan XML on their own for file keys and text offsets.
 */
package io.veltedor.android.message;

import io.veltedor.android.R;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Xml;
import android.view.View;
import android.widget.Toast;

import app.logging.Logger;

import app.message.EditableText;
import app.message.EmoticonItem;
import app.message.Emoticons;
import app.message.FileItem;
import app.message.MarkupPayload;
import app.message.NamedSequence;
import app.message.SpannedItem;
import app.message.TextBase;
import app.message.TextSource;

import io.veltedor.android.activity.AccountProfileActivity;
import io.veltedor.android.activity.ContactProfileActivity;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.Attachment;
import io.veltedor.android.dao.FileRecord;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.text.TextFormatter;

import app.files.ConversationUtils;


import app.res.ViewIds;

import app.db.tables.ContactTable;

import app.ui.decor.CachedImageSpan;
import app.ui.decor.NoUnderlineClickableSpan;

public class XmlToMessageParser {


    /**
     * Per-level feature switches, given in the order bigEmoji, quotes, links, mentions, blocks,
     * oneLine. ONELINER enables only oneLine, COMPACT enables nothing, and FULL enables everything
     * except oneLine. blocks gates the pre and hr handlers. Without it those tags fall to the
     * generic branch of parseNodes and keep their text unstyled.
     */
    public static enum Level {
        ONELINER(false, false, false, false, false, true),
        COMPACT(false, false, false, false, false, false),
        FULL(true, true, true, true, true, false);

        private final boolean bigEmoji;
        private final boolean quotes;
        private final boolean links;
        private final boolean mentions;
        private final boolean blocks;
        private final boolean oneLine;

        Level(boolean bigEmoji, boolean quotes, boolean links, boolean mentions, boolean blocks, boolean oneLine) {
            this.bigEmoji = bigEmoji;
            this.quotes = quotes;
            this.links = links;
            this.mentions = mentions;
            this.blocks = blocks;
            this.oneLine = oneLine;
        }
    }


    /**
     * Receives the click on a collapsed "[...]" quote marker. The index passed is the quote
     * counter's value at the collapsed quote, which equals quoteLimit.
     */
    public static interface QuoteListener {
        void expandQuote(int index);
    }

    private static final Logger LOG = new Logger("XmlToMessageParser");
    /**
     * Records matched to file tags by comparing each record's preview URL with the tag's key
     * attribute.
     */
    private List<FileRecord> files;
    /**
     * Candidate attachments compared with link hrefs when collectLinkedContacts is set.
     */
    private List<Attachment> contacts;
    /**
     * Filled by parseLink and handed to ParsedMessage.contacts as the same list object. parse()
     * never clears it, so it keeps growing across repeated parse calls on one instance.
     */
    private List<Attachment> linkedContacts = new ArrayList<>();
    private Context context;
    /**
     * Single cursor shared by every parseX method, so the order of calls matters. Each handler
     * must return with the parser on its own end tag, or the caller's loop reads the wrong events.
     */
    private XmlPullParser parser;
    /**
     * Maps an emoji tag's kind attribute to the sequence shown in the text.
     */
    private Map<String, String> emojiMap;
    private AccountSession conversation;
    private Level level;
    private String xml;

    private boolean skipPlaceholder;
    private boolean showNameFallback;
    private String fallbackName;
    private boolean collapseQuotes;
    private boolean collectLinkedContacts;
    private boolean highlightMarks;
    private boolean showQuoteBody;
    private boolean singleEmojiBig;
    private boolean useTextEmoticons;
    /**
     * Number of quotes finished so far in this instance. It is compared with quoteLimit to pick
     * the one quote to collapse.
     */
    private int quoteCounter;
    /**
     * Count of literal "<q>" substrings in the raw xml, set by countQuotes before parsing.
     */
    private int quoteLimit;
    private QuoteListener quoteListener;

    private XmlToMessageParser(Context context, AccountSession conversation, XmlPullParser parser, String xml, Map<String, String> emojiMap) {
        this.context = context;
        this.parser = parser;
        this.xml = xml;
        this.conversation = conversation;
        this.emojiMap = emojiMap;
        // Defaults: FULL level, big rendering for emoji-only messages on, and quote collapsing,
        // mark highlighting and quote bodies off.
        this.level = XmlToMessageParser.Level.FULL;
        this.collapseQuotes = false;
        this.highlightMarks = false;
        this.showQuoteBody = false;
        this.quoteCounter = 0;
        this.quoteLimit = 0;
        this.singleEmojiBig = true;
        // Emoticons become their text labels instead of images when the session enables old
        // emoticons.
        this.useTextEmoticons = conversation.isOldEmoticonsEnabled();
    }

    public static List<String> parseFileKeys(String xml) {
        List<String> fileKeys = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);

        try {
            parser.setInput(reader);

            // The event type is tested first, so getName() is only called on end tags. The
            // start-document event has no name.
            while (!(parser.getEventType() == XmlPullParser.END_TAG
                    && parser.getName().equals("msg"))) {

                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("file")) {

                    String isDeleted = parser.getAttributeValue(null, "is_deleted");

                    // Only the exact lowercase value true counts as deleted here; parseFile
                    // compares ignoring case.
                    if (!TextUtils.isEmpty(isDeleted) && isDeleted.equals("true")) {
                        parser.next();
                        continue;
                    }

                    String fileKey = parser.getAttributeValue(null, "key");

                    if (fileKey != null) fileKeys.add(fileKey);

                }

                parser.next();

            }

        } catch (IOException e) {
            LOG.error(e);
        } catch (XmlPullParserException e) {
            LOG.error(e);
        }

        return fileKeys;
    }

    /**
     * Maps each non-deleted file key, in document order, to the first record in fileRecordList
     * whose preview URL equals it. Keys with no matching record are dropped, and a key that
     * appears twice adds its record twice.
     */
    public static List<FileRecord> parseFiles(String xml, List<FileRecord> fileRecordList) {
        List<FileRecord> fileRecords = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);

        try {
            parser.setInput(reader);
            while (!(parser.getEventType() == XmlPullParser.END_TAG
                    && parser.getName().equals("msg"))) {

                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("file")) {
                    String fileKey = null;
                    String isDeleted = parser.getAttributeValue(null, "is_deleted");

                    // is deleted
                    if (!TextUtils.isEmpty(isDeleted) && isDeleted.equals("true")) {
                        parser.next();
                        continue;
                    }

                    fileKey = parser.getAttributeValue(null, "key");

                    if (fileKey != null) {
                       // Records with a null preview URL are skipped rather than compared.
                       for (FileRecord file : fileRecordList) {
                           if (file.getPreviewUrl() != null) {
                               if (file.getPreviewUrl().equals(fileKey)) {
                                   fileRecords.add(file);
                                   break;
                               }
                           }
                       }
                    }
                }

                parser.next();
            }

        } catch (IOException e) {
            LOG.error(e);
        } catch (XmlPullParserException e) {
            LOG.error(e);
        }

        return fileRecords;
    }

    /**
     * Sums the lengths of all text events before the first start tag named tag. Example:
     * "<msg><p>ab</p><p>cde<x/></p></msg>" with tag "x" gives 2 + 3 = 5. It returns -1 for empty
     * input, when the msg end tag comes before the tag, or on a read or parse error.
     */
    public static int getTextLengthBefore(String xml, String tag) {

        if ( TextUtils.isEmpty(xml) ) {
            return -1;
        }

        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        int minimum = 0;

        try {
            parser.setInput(reader);

            while (!(parser.getEventType() == XmlPullParser.START_TAG
                    && parser.getName().equals(tag))) {

                // Whitespace between tags also arrives as text events and is counted.
                if ( parser.getEventType() == XmlPullParser.TEXT) {
                    minimum += parser.getText().length();
                }

                if (parser.getEventType() == XmlPullParser.END_TAG
                        && parser.getName().equals("msg")) {

                    return -1;

                }

                parser.next();

            }

            return minimum;

        } catch (IOException e) {
            LOG.error(e);
        } catch (XmlPullParserException e) {
            LOG.error(e);
        }

        return -1;

    }

    /**
     * Two attachments count as the same when their URLs are equal, which keeps linkedContacts free
     * of repeats.
     */
    private boolean containsContact(Attachment contact) {
        for (Attachment att : linkedContacts) {
            if (att.getUrl().equals(contact.getUrl()))
                return true;
        }
        return false;
    }

    /**
     * Counts plain "<q>" matches in the raw string, not parsed elements. A quote tag written with
     * attributes or as an empty element is not counted. For example, two "<q>...</q>" blocks give
     * quoteLimit 2.
     */
    private void countQuotes() {
        Pattern pattern =  Pattern.compile("<q>");
        Matcher matcher = pattern.matcher(xml);
        quoteLimit = 0;

        while (matcher.find()) {
            quoteLimit++;
        }

    }

    /**
     * True when every text item is blank and the number of NamedSequence and EmoticonItem items
     * lies between min and max inclusive. Other item types are ignored. Example: [emoji, " ",
     * emoji] gives count 2, so the range 1 to 10 holds. A single non-blank letter makes it false
     * at once.
     */
    private static boolean isEmojiOnly(Collection<TextBase> items, int min, int max) {

        int count = 0;
        for (TextBase item : items) {
            if (item instanceof TextSource) {
                if (!TextUtils.isEmpty(((TextSource) item).getText().toString().trim())) {
                    return false;
                }
            } else if (item instanceof NamedSequence || item instanceof EmoticonItem) {
                count++;
            }
        }
        return count >= min && count <= max;
    }

    public static XmlToMessageParser create(Context context, AccountSession conversation, String xml) {
        XmlPullParser parser = Xml.newPullParser();
        return new XmlToMessageParser(context, conversation, parser, xml, conversation.getSyntax().getEmojiUnicode());
    }

    /**
     * Reads events until the END_TAG at the current depth and returns the children as items. Each
     * child handler consumes its whole element, so the next END_TAG seen here belongs to the
     * enclosing element.
     */
    private List<TextBase> parseNodes() throws IOException, XmlPullParserException {

        List<TextBase> results = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals("emo")) {
                    results.addAll(parseEmo());
                } else if (name.equals("emoji")) {
                    results.addAll(parseEmoji());
                } else if (name.equals("br")) {
                    results.add(new EditableText("\n"));
                    // A br arrives as a start tag followed by its end tag. nextTag moves onto that
                    // end tag, so the loop's next() steps past the br.
                    parser.nextTag();
                } else if (name.equals("b")) {
                    results.addAll(parseBold());
                } else if (name.equals("i")) {
                    results.addAll(parseItalic());
                } else if (name.equals("code")) {
                    results.addAll(parseCode());
                } else if (name.equals("pre") && level.blocks) {
                    results.addAll(parsePre());
                } else if (name.equals("hr") && level.blocks) {
                    results.addAll(parseHr());
                } else if (name.equals("q")) {
                    results.addAll(parseQuote());
                } else if (name.equals("a")) {
                    results.addAll(parseLink());
                } else if (name.equals("file")) {
                    results.addAll(parseFile());
                } else if (name.equals("mark") && highlightMarks) {
                    results.addAll(parseMark());
                } else if (name.equals("mention")) {
                    results.addAll(parseMention());
                } else {
                    // Unknown tags recurse into parseNodes, which consumes up to their end tag and
                    // keeps the inner content.
                    results.addAll(parseNodes());
                }
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                results.add(new EditableText(parser.getText()));
            }
        }

        return results;

    }

    /**
     * Bolds each text item produced inside the tag. Spans from nested tags stay, so
     * <b><i>x</i></b> leaves x both bold and italic. Non-text items such as emoticons or files
     * pass through unchanged.
     */
    private List<TextBase> parseBold() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "b");

        List<TextBase> output = parseNodes();

        // The span covers the whole of each text item, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge from taking the style.
        for (TextBase base : output) {
            if (base instanceof EditableText) {
                ((EditableText) base).getText().setSpan(new StyleSpan(Typeface.BOLD), 0, ((EditableText) base).getText().length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "b");

        return output;

    }


    /**
     * Same pattern as parseBold, but applies a MonoSpan to each text item.
     */
    private List<TextBase> parseCode() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "code");

        List<TextBase> output = parseNodes();

        for (TextBase base : output) {
            if (base instanceof EditableText) {
                ((EditableText) base).getText().setSpan(new MonoSpan(), 0, ((EditableText) base).getText().length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "code");

        return output;

    }

    /**
     * Resolves the kind attribute against Emoticons.getEmoticons() by comparing each entry's XML
     * name. The inner content is always parsed, which also moves the parser to the end tag.
     */
    private List<TextBase> parseEmo() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "emo");
        String kind = parser.getAttributeValue(null, "kind");
        MarkupPayload emoticon = null;

        if (!TextUtils.isEmpty(kind)) {
            for (MarkupPayload e : Emoticons.getEmoticons()) {
                if (e.getXml().equals(kind)) {
                    emoticon = e;
                    break;
                }
            }
        }


        List<TextBase> output = parseNodes();

        parser.require(XmlPullParser.END_TAG, null, "emo");

        // The content is replaced by one EmoticonItem only when the kind is known and the element
        // had content. <emo kind="k">:)</emo> becomes an emoticon, while an unknown kind keeps
        // ":)" as text, and an empty element yields nothing.
        if (emoticon != null) {
            if (output.size() > 0) {
                output.clear();
                output.add(new EmoticonItem(emoticon));
            }
        }

        return output;

    }

    private List<TextBase> parseEmoji() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "emoji");
        String kind = parser.getAttributeValue(null, "kind");

        List<TextBase> output = parseNodes();

        parser.require(XmlPullParser.END_TAG, null, "emoji");

        // A kind found in the emoji table replaces the content with a NamedSequence even when the
        // element was empty. Otherwise the content is kept as text.
        final String identifier = emojiMap.get(kind);

        if (identifier != null) {
            // The singleton list cannot be modified; callers here only copy from it with addAll.
            return Collections.<TextBase>singletonList(new NamedSequence(kind, identifier));
        } else {
            return output;
        }
    }

    /**
     * Turns a file tag into a FileItem when a record with a matching preview URL exists, into a
     * deleted-file notice when is_deleted is true, and otherwise into its inner text.
     */
    private List<TextBase> parseFile() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "file");
        String fileKey = parser.getAttributeValue(null, "key");
        String isDeleted = parser.getAttributeValue(null, "is_deleted");
        String isHiddenString = parser.getAttributeValue(null, "is_hidden");

        List<TextBase> output = parseNodes();
        FileRecord fileRecord = null;

        if (this.files != null) {
            for (FileRecord file : this.files) {
                if (file.getPreviewUrl() != null) {
                    if (file.getPreviewUrl().equals(fileKey)) {
                        fileRecord = file;
                        break;
                    }
                }
            }
        }

        // file is deleted
        if (!TextUtils.isEmpty(isDeleted) && isDeleted.equalsIgnoreCase("true")) {

            // The generic notice is used unless the matching record's caption resolves to a
            // contact in the session's label cache. In that case the contact's display name fills
            // the {name} parameter of the deleted-by string.
            SpannableStringBuilder fileDeletedText = new  SpannableStringBuilder(context.getString(R.string.file_deleted));

            if (fileRecord != null && !TextUtils.isEmpty(fileRecord.getCaption())) {

                ContactTable contactTable = conversation.getLabelCache().findContact(fileRecord.getCaption());

                if (contactTable != null) {
                    AccountView accountView = new AccountView(contactTable);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", accountView.getDisplayName());
                    fileDeletedText = new SpannableStringBuilder(TextFormatter.formatResource(context, R.string.file_deleted_by, params));
                }

            }

            fileDeletedText.setSpan(new StyleSpan(Typeface.ITALIC), 0, fileDeletedText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Any inner content is discarded so that only the italic notice remains. This branch
            // returns before the end-tag check, with parseNodes already stopped on that end tag.
            output.clear();
            output.add(new EditableText(fileDeletedText, false));
            return output;
        } else {

            if (fileRecord != null) {
                output.clear();

                // Only the value true, in any case, marks the file hidden; a missing attribute
                // means visible.
                boolean isHidden = (isHiddenString != null) && (isHiddenString.equalsIgnoreCase("true"));
                output.add(new FileItem(fileRecord, isHidden));
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "file");

        return output;

    }

    /**
     * Paints the mark background color behind each text item. It is reached only when
     * highlightMarks is set.
     */
    private List<TextBase> parseMark() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "mark");


        List<TextBase> output = parseNodes();

        for (TextBase base : output) {
            if (base instanceof EditableText) {
                ((EditableText) base).getText().setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.mark_background)),
                        0, ((EditableText) base).getText().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "mark");

        return output;

    }


    /**
     * Discards the element's content and returns a single invisible left-to-right mark. That
     * character gives the line something for the background span to draw on.
     */
    private List<TextBase> parseHr() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "hr");

        List<TextBase> output = parseNodes();

        SpannableStringBuilder hr = new SpannableStringBuilder("\u200E");

        parser.require(XmlPullParser.END_TAG, null, "hr");

        // Draws a 1 dp stroke along the top of the line from its left to its right edge in the
        // divider color. A new Paint is built on every draw call.
        hr.setSpan(new LineBackgroundSpan() {
            @Override
            public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
                Paint paint = new Paint();

                paint.setColor(context.getResources().getColor(R.color.divider));
                paint.setStrokeWidth(ConversationUtils.dpToPx(context, 1));
                paint.setStyle(Paint.Style.STROKE);

                c.drawLine(left, top, right, top, paint);
            }
        }, 0, hr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        output = new ArrayList<>();
        output.add(new EditableText(hr, false));

        return output;

    }

    private List<TextBase> parseItalic() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "i");

        List<TextBase> output = parseNodes();

        for (TextBase base : output) {
            if (base instanceof EditableText) {
                ((EditableText) base).getText().setSpan(new StyleSpan(Typeface.ITALIC), 0, ((EditableText) base).getText().length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "i");

        return output;

    }

    /**
     * Marks each text item as highlighted, which parseQuote checks so link text keeps its own
     * color inside a quote. The items are made clickable only when the level enables links.
     */
    private List<TextBase> parseLink() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "a");

        final String href = parser.getAttributeValue(null, "href");
        final String veltedorUrl = parser.getAttributeValue(null, "veltedor_url");

        List<TextBase> output = parseNodes();

        for (TextBase base : output) {
            if (base instanceof EditableText) {

                ((EditableText) base).setHighlighted(true);

                if (level.links) {
                    ((EditableText) base).getText().setSpan(new NoUnderlineClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            LOG.debug("onClick href: " + href);
                            LOG.debug("onClick: veltedor_url:" + veltedorUrl);

                            String url = href;

                            // A non-empty veltedor_url takes precedence over href.
                            if (!TextUtils.isEmpty(veltedorUrl)) {
                                url = veltedorUrl;
                            }

                            Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(url));

                            try {
                                // If no installed app handles ACTION_VIEW for the URL, a short
                                // toast shows the cannot-open-link text with the URL as its
                                // file_name parameter.
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("file_name", url);

                                Toast.makeText(context, TextFormatter.formatResource(context, R.string.cannot_open_link, params),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, 0, ((EditableText) base).getText().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "a");

        // When collection is on, every non-deleted attachment whose URL equals this link's href is
        // recorded once, compared by URL.
        if (collectLinkedContacts && contacts != null) {

            for (Attachment att : contacts) {
                if (att.getUrl().equals(href) && !att.isDeleted() && !containsContact(att))
                    linkedContacts.add(att);

            }

        }

        return output;

    }


    /**
     * Renders a mention. A non-empty mention_name replaces the inner content with plain text of
     * that name. With a non-empty account_id and a level that enables mentions, each text item
     * gets the mention color and a click handler.
     */
    private List<TextBase> parseMention() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "mention");

        final String accountId = parser.getAttributeValue(null, "account_id");
        final String mentionName = parser.getAttributeValue(null, "mention_name");

        List<TextBase> output = parseNodes();

        if (!TextUtils.isEmpty(mentionName)) {
            output = new ArrayList<>();
            output.add(new EditableText(mentionName));
        }

        if (!TextUtils.isEmpty(accountId)) {
            for (TextBase base : output) {
                if (base instanceof EditableText) {
                    if (level.mentions) {
                        ((EditableText) base).getText().setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mention_text)),
                                0, ((EditableText) base).getText().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ((EditableText) base).getText().setSpan(new NoUnderlineClickableSpan() {
                            @Override
                            public void onClick(View widget) {

                                LOG.debug("onClick mention: " + accountId);

                                Intent intent;

                                // Clicking a mention of the session's own account opens the
                                // account profile. Any other id opens the contact profile with
                                // that id passed as an extra.
                                if (accountId.equals(conversation.getAccountId())) {
                                    intent = new Intent(context, AccountProfileActivity.class);
                                } else {
                                    intent = new Intent(context, ContactProfileActivity.class);
                                    intent.putExtra("io.veltedor.android.fragment.ContactProfileFragment.EXTRA_CONTACT_ID", accountId);
                                }

                                context.startActivity(intent);
                            }

                        }, 0, ((EditableText) base).getText().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "mention");

        return output;
    }

    /**
     * Handles only q, p and file as top-level blocks. Any other element is skipped whole, and text
     * directly under msg is ignored. Consecutive non-empty blocks are joined with a blank line
     * unless either side is a FileItem. For example, two paragraphs "a" and "b" become "a",
     * "\n\n", "b", which reads as "a\n\nb".
     */
    private List<TextBase> parseMessage() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "msg");

        ArrayList<TextBase> output = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            List<TextBase> additional = null;

            switch (parser.getName()) {
                case "q": {
                    additional = parseQuote();
                }
                break;
                case "p": {
                    additional = parseParagraph();
                }
                break;
                case "file": {
                    additional = parseFile();
                }
                break;
                default:
                    skipElement(parser);
                    break;
            }

            if (additional != null) {

                // An empty result adds no separator, so an empty paragraph does not leave extra
                // blank lines.
                if (output.size() > 0 && additional.size() > 0) {
                    TextBase firstNew = additional.get(0);
                    TextBase lastOld = output.get(output.size() - 1);
                    if (!(firstNew instanceof FileItem) && !(lastOld instanceof FileItem)) {
                        output.add(new EditableText("\n\n"));
                    }
                }

                output.addAll(additional);
            }

        }

        parser.require(XmlPullParser.END_TAG, null, "msg");

        return output;
    }

    /** Reads past the current start tag's element, nested elements included. */
    static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        // depth counts the start tag already read, so the loop returns with the parser on its
        // matching end tag.
        int depth = 1;
        while (depth != 0) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            }
        }
    }

    /**
     * Paragraph content is returned as is; parseMessage supplies the spacing between paragraphs.
     */
    private List<TextBase> parseParagraph() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "p");

        List<TextBase> output = parseNodes();

        parser.require(XmlPullParser.END_TAG, null, "p");

        return output;

    }


    /**
     * Builds one code block out of the text items only; other item types inside pre are dropped.
     * The text is wrapped so it starts with a newline and ends with a blank line. For example,
     * "x=1" becomes "\nx=1\n\n".
     */
    private List<TextBase> parsePre() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "pre");

        List<TextBase> output = parseNodes();

        SpannableStringBuilder bigSpan = new SpannableStringBuilder("\n");

        for (TextBase base : output) {
            if (base instanceof EditableText) {
                bigSpan.append(((EditableText) base).getText());
            }
        }

        if (!bigSpan.toString().endsWith("\n")) {
            bigSpan.append("\n");
        }

        bigSpan.append("\n");
        // codeText keeps a copy of the block's text. The background drawer uses it to find where
        // the block starts and ends inside the final message text.
        final String codeText = bigSpan.toString();

        parser.require(XmlPullParser.END_TAG, null, "pre");

        // Indents every line of the block by 16 dp. drawLeadingMargin draws nothing, so the margin
        // is empty space.
        bigSpan.setSpan(new LeadingMarginSpan() {
            @Override
            public int getLeadingMargin(boolean first) {
                return ConversationUtils.dpToPx(context, 16);
            }

            @Override
            public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

            }
        }, 0, bigSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        bigSpan.setSpan(new LineBackgroundSpan() {
            @Override
            public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {

                // The paint is shared with the text drawing, so its color is saved here and
                // restored at the end.
                int color = p.getColor();

                p.setColor(context.getResources().getColor(R.color.code_background));

                // A line starting where codeText first occurs is the block's first line. Its box
                // is moved down 15 px and gets a top border; the last line is shrunk by 15 px at
                // the bottom and gets a bottom border.
                if (start == text.toString().indexOf(codeText)) {
                    top += 15;
                }

                if (end == text.toString().indexOf(codeText) + codeText.length()) {
                    bottom -= 15;
                }

                c.drawRect(new Rect(left, top, right - 1 , bottom), p);

                p.setColor(context.getResources().getColor(R.color.code_border));

                if (start == text.toString().indexOf(codeText)) {
                    c.drawLine(left, top, right, top, p);
                }

                if (end == text.toString().indexOf(codeText) + codeText.length()) {
                    c.drawLine(left, bottom, right, bottom, p);
                }

                // Side borders are drawn on every line of the block, so the box reads as one
                // outlined rectangle.
                c.drawLine(left + 1, top, left + 1, bottom, p);
                c.drawLine(right - 1, top, right - 1, bottom, p);

                p.setColor(color);

            }
        }, 0, bigSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The MonoSpan covers the whole block, including its added newlines.
        bigSpan.setSpan(new MonoSpan(), 0, bigSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        output = new ArrayList<>();

        output.add(new EditableText(bigSpan, false));

        return output;
    }

    /**
     * Joins the quote's text items into one italic span and returns it as a SpannedItem. At levels
     * with quotes, text not marked highlighted by a link is colored with the quote color.
     */
    private List<TextBase> parseQuote() throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "q");


        List<TextBase> output = parseNodes();

        SpannableStringBuilder bigSpan = new SpannableStringBuilder();

        for (TextBase base : output) {
            if (base instanceof EditableText) {
                if (level.quotes) {
                    if (!((EditableText) base).isHighlighted()) {
                        ((EditableText) base).getText().setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.quote_text)),
                                0, ((EditableText) base).getText().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                bigSpan.append(((EditableText) base).getText());
            }
        }

        bigSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, bigSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        parser.require(XmlPullParser.END_TAG, null, "q");

        // Collapsing needs collapseQuotes, a level with quotes and a listener. Only the quote
        // whose completion brings the counter to quoteLimit is collapsed. Inner quotes finish
        // first, so with "<q><q>a</q>b</q>" the outer quote is number 2 and the one collapsed.
        if (this.collapseQuotes && level.quotes) {
            if (this.quoteListener != null) {
                if (++this.quoteCounter == this.quoteLimit) {

                    final int count = this.quoteCounter;

                    // The clickable "[...]" marker sends the captured counter value to the
                    // listener. A newline follows, and the quote's own text follows only when
                    // showQuoteBody is set.
                    SpannableStringBuilder collapsedSpan = new SpannableStringBuilder("[...]");

                    collapsedSpan.setSpan(new NoUnderlineClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            XmlToMessageParser.this.quoteListener.expandQuote(count);
                        }
                    }, 0, collapsedSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    collapsedSpan.append("\n");

                    if (showQuoteBody) {
                        collapsedSpan.append(bigSpan);
                    }

                    bigSpan = collapsedSpan;

                }
            }
        }

        // Whatever the quote produced is replaced by the single SpannedItem, so parse() can treat
        // the whole quote as one unit.
        output.clear();
        output.add(new SpannedItem(bigSpan));

        return output;
    }

    /**
     * With show set, parse() renders the placeholder built from name instead of the message,
     * unless skipPlaceholder is also set.
     */
    public XmlToMessageParser setNameFallback(boolean show, String name) {
        this.showNameFallback = show;
        this.fallbackName = name;
        return this;
    }

    public XmlToMessageParser setCollapseQuotes(boolean collapse) {
        this.collapseQuotes = collapse;
        return this;
    }

    public XmlToMessageParser setFiles(List<FileRecord> files) {
        this.files = files;
        return this;
    }

    /**
     * When set, parse() parses the xml even if it is empty or one of the fixed empty forms, so bad
     * input ends in MessageParseException.
     */
    public XmlToMessageParser setSkipPlaceholder(boolean skipPlaceholder) {
        this.skipPlaceholder = skipPlaceholder;
        return this;
    }

    public XmlToMessageParser setHighlightMarks(boolean highlight) {
        this.highlightMarks = highlight;
        return this;
    }

    public XmlToMessageParser setShowQuoteBody(boolean show) {
        this.showQuoteBody = show;
        return this;
    }

    public XmlToMessageParser setLevel(Level level) {
        this.level = level;
        return this;
    }


    public XmlToMessageParser setContacts(List<Attachment> contacts) {
        this.contacts = contacts;
        return this;
    }

    public XmlToMessageParser setQuoteListener(QuoteListener quoteListener) {
        this.quoteListener = quoteListener;
        return this;
    }

    public XmlToMessageParser setCollectContacts(boolean collect) {
        this.collectLinkedContacts = collect;
        return this;
    }

    public XmlToMessageParser setSingleEmojiBig(boolean singleEmojiBig) {
        this.singleEmojiBig = singleEmojiBig;
        return this;
    }

    /**
     * Returns only the text part of parse(); files and contacts are discarded.
     */
    public Spannable toSpannable() throws MessageParseException {
        return parse().getText();
    }

    /**
     * Result of one parse. It is an inner class, so each instance belongs to one
     * XmlToMessageParser. parse() replaces files with a fresh list and sets contacts to the
     * parser's own linkedContacts list. fileKeys holds the preview URLs of files whose items
     * report inline.
     */
    public class ParsedMessage {
        private SpannableStringBuilder text = new SpannableStringBuilder();
        private List<FileRecord> files = new ArrayList<>();
        private List<Attachment> contacts = new ArrayList<>();
        private Set<String> fileKeys = new HashSet<>();

        public List<FileRecord> getFiles() {
            return files;
        }

        public Set<String> getFileKeys() {
            return fileKeys;
        }

        public List<Attachment> getContacts() {
            return contacts;
        }

        public SpannableStringBuilder getText() {
            return text;
        }
    }

    /**
     * Checked exception with no message, thrown after a read or parse failure has been logged.
     */
    public static class MessageParseException extends IOException {

    }

    public ParsedMessage parse() throws MessageParseException {

        ParsedMessage message = new ParsedMessage();

        // && binds tighter than ||, so skipPlaceholder alone forces parsing. Otherwise the
        // placeholder is shown for empty xml, for the exact strings "<msg><p/></msg>" or
        // "<msg></msg>", or when showNameFallback is set. The comparison is a plain string match,
        // so "<msg> </msg>" is still parsed.
        if (skipPlaceholder || (!TextUtils.isEmpty(xml) && !xml.equals("<msg><p/></msg>") && !showNameFallback) && !xml.equals("<msg></msg>")) {

            StringReader reader = new StringReader(xml);

            // quoteLimit must be known before any quote is parsed, because parseQuote compares
            // against it as each quote finishes.
            if (collapseQuotes && level.quotes) {
                this.countQuotes();
            }

            try {
                parser.setInput(reader);
                // Moves to the first start tag, which parseMessage requires to be msg.
                parser.nextTag();

                List<TextBase> results = parseMessage();

                // Big rendering needs the setter, a level with bigEmoji, and between 1 and 10
                // emoji with no other visible text.
                boolean onlyEmoji = singleEmojiBig && level.bigEmoji && isEmojiOnly(results, 1, 10);

                SpannableStringBuilder bigSpan = new SpannableStringBuilder();
                message.files = new ArrayList<>();
                message.contacts = linkedContacts;

                for (TextBase item : results) {
                    if (item instanceof EditableText) {
                        bigSpan.append(((EditableText) item).getText());
                    } else if (item instanceof SpannedItem) {
                        // At levels without quotes, the first quote that follows any text stops
                        // the whole loop. Everything after it, including files, is left out. With
                        // COMPACT, "<msg><p>hi</p><q>x</q></msg>" gives "hi\n\n". A quote at the
                        // very start is still appended.
                        if (!level.quotes && bigSpan.length() != 0) {
                            break;
                        }

                        bigSpan.append(((SpannedItem) item).getText());
                    } else if (item instanceof FileItem) {
                        message.files.add(((FileItem) item).getFile());

                        // Every FileItem goes into files, but only inline ones add their preview
                        // URL to fileKeys.
                        if (((FileItem) item).isInline()) {
                            message.fileKeys.add(((FileItem) item).getFile().getPreviewUrl());
                        }
                    } else if (item instanceof EmoticonItem) {
                        MarkupPayload emoticon = ((EmoticonItem) item).getEmoticon();

                        // Text emoticons use the label when one exists. Otherwise the description
                        // text is covered by an image span, using the end resource for big
                        // emoji-only messages and the start resource for the rest.
                        if (useTextEmoticons && !TextUtils.isEmpty(emoticon.getLabel())) {
                            SpannableStringBuilder span = new SpannableStringBuilder(emoticon.getLabel());
                            bigSpan.append(span);
                        } else {
                            int resource = (onlyEmoji) ? emoticon.getEnd() : emoticon.getStart();
                            SpannableStringBuilder span = new SpannableStringBuilder(emoticon.getDescription());

                            span.setSpan(new CachedImageSpan(context, resource, onlyEmoji), 0, span.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                            bigSpan.append(span);
                        }
                    } else if (item instanceof NamedSequence) {
                        bigSpan.append(((NamedSequence) item).getSequence());
                    }
                }

                // Doubles the text size of an emoji-only message, on top of the large images
                // chosen above.
                if (onlyEmoji) {
                    bigSpan.setSpan(new RelativeSizeSpan(2f), 0, bigSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // One-line levels keep the text up to the first newline with its spans, so
                // "hi\n\nthere" becomes "hi". Text without a newline is kept whole.
                if (level.oneLine) {
                    int paragraphEnd = bigSpan.toString().indexOf('\n');
                    message.text = (paragraphEnd == -1) ? bigSpan : new SpannableStringBuilder(bigSpan, 0, paragraphEnd);
                } else {
                    message.text = bigSpan;
                }

                return message;
            } catch (XmlPullParserException e) {
                // The xml is logged at debug level next to the error so the failing input can be
                // seen.
                LOG.debug(xml);
                LOG.error(e);
            } catch (IOException e) {
                LOG.debug(xml);
                LOG.error(e);
            }

            // A read or parse failure is logged together with the xml and rethrown as
            // MessageParseException, which parse() and toSpannable() declare, so callers catch
            // it. Putting "throw"
            // before the call lets the compiler see that the method ends here.
            throw sneakyThrow(new MessageParseException());
        } else {

            SpannableStringBuilder bigSpan;

            // The fallback uses the generic text when no name is set, and otherwise fills the
            // {name} parameter. Without the fallback the empty-message text is used. Both are
            // italic and placeholder-colored, while files and contacts stay empty.
            if (showNameFallback) {
                if (TextUtils.isEmpty(fallbackName)) {
                    bigSpan = new SpannableStringBuilder(context.getString(R.string.fallback_text));
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", fallbackName);
                    bigSpan = new SpannableStringBuilder(TextFormatter.formatResource(context, R.string.fallback_text_with_name, params));
                }
            } else {
                bigSpan = new SpannableStringBuilder(context.getString(R.string.empty_message));
            }

            bigSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, bigSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            bigSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.placeholder_text)), 0, bigSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            message.text = bigSpan;

            return message;
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the Throwable is thrown unchanged. Because T
        // is inferred as an unchecked type at the call site, no throws clause is needed for it
        // there.
        throw (T) thrown;
    }

}
