/*
 * Builds an XML string in two steps: each call appends an Entry record while a stack tracks the
 * tags still open, and toXml then walks the records to write markup. The '>' that closes a start
 * tag is held back until the next non-attribute record, so attributes appended after it, or
 * spliced in by insertAttribute, land inside it. Each openTag needs a matching endTag or closeTag,
 * in reverse order, before toXml will run.
 */
package app.selector;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class XmlWriter {

    /**
     * Names of tags opened and not yet closed, innermost on top; toXml refuses to run until this
     * is empty.
     */
    private final Deque<String> openTags = new ArrayDeque<>();
    private final int START_TAG;

    private final int END_TAG;
    private final int EMPTY_TAG;
    private final int ATTRIBUTE;
    private final int TEXT;
    /**
     * Ordered records of the calls; toXml renders them in this order, and insertAttribute may
     * splice records into the middle.
     */
    private List<Entry> entries;

    XmlWriter() {
        this.START_TAG = 1;
        this.END_TAG = 2;
        this.EMPTY_TAG = 3;
        this.ATTRIBUTE = 4;
        this.TEXT = 5;
        this.entries = new ArrayList();
    }

    /**
     * Escapes for a double-quoted attribute value: quotes, the markup characters, and tab and
     * newline as character references so attribute normalization does not turn them into spaces.
     * Example: a"b<c becomes a&quot;b&lt;c.
     */
    private void escapeAttribute(StringBuilder escapedText, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\t':
                    escapedText.append("&#9;");
                    break;
                case '\n':
                    escapedText.append("&#10;");
                    break;
                case '\"':
                    escapedText.append("&quot;");
                    break;
                case '&':
                    escapedText.append("&amp;");
                    break;
                case '<':
                    escapedText.append("&lt;");
                    break;
                case '>':
                    escapedText.append("&gt;");
                    break;
                default:
                    escapedText.append(c);
                    break;
            }
        }
    }

    /**
     * Text content needs only the three markup characters escaped; quotes, tabs and newlines pass
     * through unchanged.
     */
    private void escapeText(StringBuilder escapedText, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '<') {
                if (c != '>') {
                    if (c != '&') {
                        escapedText.append(c);
                    } else {
                        escapedText.append("&amp;");
                    }
                } else {
                    escapedText.append("&gt;");
                }
            } else {
                escapedText.append("&lt;");
            }
        }
    }

    /**
     * A null name or value throws, but an empty value is dropped with no record. The attribute
     * belongs to the latest start tag and must come before any text or end tag, or toXml throws.
     */
    public void addAttribute(String str, String str2) {
        if (str == null) {
            throw new IllegalArgumentException("name null");
        } else if (str2 == null) {
            throw new IllegalArgumentException("value null");
        } else if (!str2.isEmpty()) {
            Entry entry = new Entry();
            entry.kind = 4;
            entry.name = str;
            entry.value = str2;
            this.entries.add(entry);
        }
    }

    public void insertAttribute(String str, String str2, String str3) {
        if (str == null) {
            throw new IllegalArgumentException("tag null");
        } else if (str2 == null) {
            throw new IllegalArgumentException("name null");
        } else if (str3 == null) {
            throw new IllegalArgumentException("value null");
        } else if (!str3.isEmpty()) {
            Entry entry = new Entry();
            entry.kind = 4;
            entry.name = str2;
            entry.value = str3;
            // Places the attribute after the existing attributes of the last matching start tag.
            for (int size = this.entries.size() - 1; size >= 0; size--) {
                Entry entry2 = this.entries.get(size);
                if (entry2.kind == 1 && entry2.name.equals(str)) {
                    int i = size + 1;
                    int i2 = i;
                    // Example: records [start a, attr x, text] put the new attribute at index 2,
                    // after x and before the text. If no start tag with the given name exists,
                    // nothing is added.
                    while (i2 < this.entries.size() && this.entries.get(i2).kind == 4) {
                        i2++;
                    }
                    this.entries.add(i2, entry);
                    return;
                }
            }
        }
    }

    void endTag(String str) {
        closeTag(str, false);
    }

    /**
     * Passing true records a self-closing end. The record is appended before the name check, so a
     * mismatch throws but leaves the record in entries.
     */
    void closeTag(String str, boolean z) {
        Entry entry = new Entry();
        entry.kind = z ? 3 : 2;
        entry.name = str;
        this.entries.add(entry);
        // Only the innermost open tag may be closed; on an empty stack peek returns null, so the
        // check fails and throws.
        if (str.equals(this.openTags.peek())) {
            this.openTags.pop();
            return;
        }
        throw new IllegalStateException("Tag " + str + " not open. Stack: " + this.openTags + ", top: " + this.openTags.peek());
    }

    /**
     * Counts the start and end records for the name in entries rather than asking the stack; two
     * starts and one end, for example, report true.
     */
    public boolean isTagOpen(String str) {
        Iterator<Entry> it = this.entries.iterator();
        boolean z = false;
        int i = 0;
        int i2 = 0;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Entry next = it.next();
            if (next.name == null || !next.name.equals(str) || next.kind != 1) {
                if (next.name != null && next.name.equals(str) && next.kind == 2) {
                    i2++;
                }
            } else {
                i++;
            }
        }
        if (i > i2) {
            z = true;
        }
        return z;
    }

    boolean isOnStack(String str) {
        return this.openTags.contains(str);
    }

    public String toXml() {
        if (this.openTags.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // While z is true, a start tag's "<name" has been written but its ">" has not, so
            // following attributes still go inside it.
            boolean z = false;
            for (Entry next : this.entries) {
                if (next.kind == 1) {
                    if (z) {
                        sb.append(">");
                    }
                    sb.append('<');
                    sb.append(next.name);
                    z = true;
                } else if (next.kind == 3) {
                    // A self-closing end works only while its start tag is still pending: open a
                    // followed by a self-closing end gives "<a/>", but any text or child in
                    // between makes this throw.
                    if (!z) {
                        throw new IllegalStateException("Cannot end tag if it isn't open.");
                    } else if (z) {
                        sb.append("/>");
                        z = false;
                    }
                } else if (next.kind == 2) {
                    if (z) {
                        sb.append(">");
                        z = false;
                    }
                    sb.append("</");
                    sb.append(next.name);
                    sb.append(">");
                } else if (next.kind == 5) {
                    if (z) {
                        sb.append(">");
                        z = false;
                    }
                    escapeText(sb, next.value);
                } else if (next.kind != 4) {
                    continue;
                } else if (z) {
                    sb.append(' ');
                    sb.append(next.name);
                    sb.append('=');
                    sb.append('\"');
                    escapeAttribute(sb, next.value);
                    sb.append('\"');
                } else {
                    throw new IllegalStateException("Got attribute with no tag open");
                }
            }
            return sb.toString();
        }
        throw new IllegalStateException("Cannot serialize XML, tags still open. Stack: " + this.openTags);
    }

    void openTag(String str) {
        Entry entry = new Entry();
        entry.kind = 1;
        entry.name = str;
        this.entries.add(entry);
        // The entry is recorded and pushed together, so the same name must later be passed to
        // endTag or closeTag.
        this.openTags.push(str);
    }

    /**
     * Unlike addAttribute, empty text is still recorded, so it ends a pending start tag, and a
     * self-closing end that follows it throws.
     */
    public void addText(String str) {
        if (str == null) {
            throw new IllegalArgumentException("text null");
        }
        Entry entry = new Entry();
        entry.kind = 5;
        entry.value = str;
        this.entries.add(entry);
    }

    // kind: 1 start tag, 2 end tag, 3 self-closing end, 4 attribute, 5 text
    private class Entry {
        private int kind;
        /**
         * Tag and attribute records set name, and text records leave it null; value is set only
         * for attributes and text.
         */
        private String name;
        private String value;

        private Entry() {
        }
    }
}
