package app.selector;

import kotlin.jvm.functions.Function1;
import io.veltedor.android.parser.Syntax;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Renders a message into XML driven by a Syntax: lines are classified by line-type regexes in a
 * state machine, then inline markup, words, links, mentions and emoticons are tagged.
 */
public class MessageParser {
	private static Map emptyMentions(String text) {
		return Collections.emptyMap();
	}

	public MessageParser(Syntax syntax) {
		// The default lookup returns an empty map, never null, so every fl_user match still
		// becomes an empty mention tag.
		this(syntax, text -> emptyMentions(text));
	}

	public MessageParser(Syntax syntax, Function1<String, Map<String, String>> mentionLookup) {
		this.syntax = syntax;
		this.mentionLookup = mentionLookup;
	}

	/**
	 * If prefix is not null, strip it from beginning of text
	 */
	private String stripPrefix(String text, String prefix) {
		// The prefix is removed by length only, without checking the text; "> hi" with "> " gives
		// "hi", and a prefix as long as the text gives "".
		if (prefix != null) {
			if (prefix.length() < text.length())
				text = text.substring(prefix.length());
			else text = "";
		}
		return text;
	}

	/**
	 * Find the index of the first regex capturing group that contains something
	 */
	private int firstNonEmptyGroupIndex(Matcher m) {
		// Throws if every group is null or empty, so start and end regexes must capture something
		// non-empty on every match.
		for (int i = 1; i <= m.groupCount(); i++) {
			String value = m.group(i);
			if (value != null && !value.isEmpty())
				return i;
		}
		throw new IllegalStateException("No non-empty group found");
	}

	/**
	 * Find the first regex capturing group that matched, or null
	 */
	private String firstNonEmptyGroup(Matcher m) {
		// Returns the first group that took part in the match, even an empty one; a null matcher
		// gives null.
		if (m != null) {
			for (int i = 1; i <= m.groupCount(); i++) {
				if (m.group(i) != null)
					return m.group(i);
			}
		}
		return null;
	}

	// Parse text line by line and output the result
	private void parseLines(String text) {
		LineVariant rule = null;
		int pos = 0;
		while (pos < text.length()) {
			// Variants are tried in list order and the first whose regex matches at the line start
			// wins.
			List<LineVariant> rules = syntax.getLineStates().get(state);
			// The regex sees up to four lines ahead, but only one line is consumed per pass.
			String lookahead = lineSlice(text, pos, 4);
			LineType lineType = null;
			Matcher actual = null;
			for (int r = 0; r < rules.size(); r++) {
				rule = rules.get(r);
				lineType = syntax.getLineTypes().get(rule.getLineRegexName());
				Matcher m = lineType.getRegex().matcher(lookahead);
				if (m.lookingAt()) {
					actual = m;
					break;
				}
			}
			int lineEnd = text.indexOf('\n', pos);
			String lineName = "";
			if (lineEnd < 0) {
				lineName = text.substring(pos);
				pos += lineName.length();
			} else {
				lineName = text.substring(pos, lineEnd);
				pos = lineEnd + 1;
			}
			// The matched prefix is stripped before the content is handled by the line type's
			// flags.
			String content = applyRule(rule, lineName, actual);
			if (lineType.getFlags().contains(LineMode.LT_FULL)) {
				parseInline(content);
			} else if (lineType.getFlags().contains(LineMode.LT_SKIP)) {
				// skip
			} else if (lineType.getFlags().contains(LineMode.LT_RAW)) {
				// Splitting removed the newline, so raw lines get it back here.
				writer.addText(content + "\n");
			}
		}
		// After the last line, the current state's last variant runs once more with no line and no
		// match.
		List<LineVariant> rules = syntax.getLineStates().get(state);
		applyRule(rules.get(rules.size() - 1), null, null);
	}

	private String applyRule(LineVariant rule, String line, Matcher m) {
		// The matched prefix is stripped before the changes run; state changes only after every
		// change has been emitted.
		String line2 = stripPrefix(line, firstNonEmptyGroup(m));
		changes:
		for (int r = 0; r < rule.getChanges().size(); r++) {
			Selector s = rule.getChanges().get(r);
			if (s instanceof TagSpec) {
				TagSpec tag = (TagSpec)s;
				for (Attribute a : tag.getAttributes()) {
					Token t = a.getValue();
					if (t instanceof GroupIndex) {
						int n = ((GroupIndex) t).getIndex();
						// Group indexes outside the pattern, or groups that did not match, add no
						// attribute.
						if (n > 0 && n <= m.groupCount()) {
							String value = m.group(n);
							if (value != null) {
								writer.insertAttribute(tag.getTag(), a.getName(), value);
							}
						}
					} else if (t instanceof LiteralText) {
						writer.insertAttribute(tag.getTag(), a.getName(), ((LiteralText) t).getText());
					}
				}
				if (tag.isMarked()) {
					String value = firstNonEmptyGroup(m);
					if (value != null) {
						writer.insertAttribute(tag.getTag(), "fls", value);
					}
				}
				// TagSpec adds attributes to a tag already open and then ends it. TagSelector
				// opens a new one.
				writer.endTag(tag.getTag());
			} else if (s instanceof TextNode || s instanceof GroupRef) {
				String newText = "";
				if (s instanceof TextNode) {
					newText = ((TextNode) s).getText();
				} else {
					int n = ((GroupRef) s).getIndex();
					if (n >= 1 && n <= m.groupCount()) {
						String value = m.group(n);
						if (value != null) {
							newText = value;
						}
					}
				}
				// inside a raw tag the text is output without further parsing
				for (String name : syntax.getMultiWordSkip()) {
					if (writer.isOnStack(name)) {
						writer.addText(newText);
						continue changes;
					}
				}
				parseInline(newText);
			} else if (s instanceof TagSelector) {
				TagSelector tag = (TagSelector)s;

				writer.openTag(tag.getTag());
				for (Attribute a : tag.getAttributes()) {
					Token t = a.getValue();
					if (t instanceof GroupIndex) {
						int n = ((GroupIndex) t).getIndex();
						if (n > 0 && n <= m.groupCount()) {
							String value = m.group(n);
							if (value != null) {
								writer.addAttribute(a.getName(), value);
							}
						}
					} else if (t instanceof LiteralText) {
						writer.addAttribute(a.getName(), ((LiteralText) t).getText());
					}
				}
				if (tag.getPercent()) {
					String value = firstNonEmptyGroup(m);
					writer.addAttribute("flp", value);
				}
				// A child tag is closed at once and does not stay open for later text.
				if (tag.getChild()) {
					writer.closeTag(tag.getTag(), true);
				}
			}
		}
		state = rule.getNewStateName();
		return line2;
	}

	/**
	 * Check if text is a known emoticon. If it is, output proper tag. Otherwise
	 * output text unchanged.
	 *
	 * @param line text that we deem to be emoticon
	 * @return number of consumed characters
	 */
	private int emitEmoticon(String line) {
		// Lookup is by exact text. Unknown text is written unchanged and still counts as consumed.
		String kind = syntax.getEmoticonNames().get(line);

		if (kind != null) {
			writer.openTag("emo");
			writer.addAttribute("kind", kind);
			writer.addText(line);
			writer.endTag("emo");
		} else {
			writer.addText(line);
		}
		return line.length();
	}

	/**
	 * Check if text is a known emoji. If it is, output proper tag. Otherwise
	 * output text unchanged.
	 *
	 * @param line text that we deem to be emoji
	 * @return number of consumed characters
	 */
	private int emitEmoji(String line) {
		String kind = syntax.getEmojiNames().get(line);
		if (kind != null) {
			writer.openTag("emoji");
			writer.addAttribute("kind", kind);
			writer.addText(line);
			writer.endTag("emoji");
		} else {
			writer.addText(line);
		}
		return line.length();
	}

	/**
	 * Parse for multi-word tags and call segment parser for the rest of text.
	 *
	 * @param line line fragment to be parsed
	 */
	private void parseInline(String line) {
		int pos = 0;
		int last = 0;
		// last marks the start of text not yet written. A start with no end, an unknown tag or an
		// already open tag stays in that text.
		while (pos < line.length()) {
			Matcher m = syntax.getMultiWordStart().matcher(line);
			if (!m.find(pos))
				break;
			int n = firstNonEmptyGroupIndex(m);
			String src = m.group(n);
			int start = m.start(n);
			pos = m.end(n);

			String tagName = syntax.getMultiWordTags().get(src.trim());
			// isTagOpen stops a tag from nesting inside itself.
			if (tagName != null && !writer.isTagOpen(tagName)) {
				Matcher m2 = syntax.getMultiWordEnd().get(src.trim()).matcher(line);
				if (!m2.find(pos))
					m2 = null;
				if (m2 != null) {
					int n2 = firstNonEmptyGroupIndex(m2);
					String src2 = m2.group(n2);
					int start2 = m2.start(n2);
					int end2 = m2.end(n2);
					parseSegments(line.substring(last, start));
					writer.openTag(tagName);
					writer.addAttribute("flp", src);
					writer.addAttribute("fls", src2);
					// Skip tags keep their inner text raw. Others recurse, so different multi-word
					// tags can nest.
					if (syntax.getMultiWordSkip().contains(tagName))
						writer.addText(line.substring(pos, start2));
					else
						parseInline(line.substring(pos, start2));
					writer.endTag(tagName);
					last = pos = end2;
				}
			}
		}
		parseSegments(line.substring(last));
	}

	/**
	 * Check if text is a known user name. If it is, output proper tag.
	 * Otherwise output text unchanged.
	 *
	 * @param line text that we deem to be a user name
	 * @return number of consumed characters
	 */
	private int emitMention(String line) {
		// Inside a q tag, names are not turned into mentions.
		if (writer.isOnStack("q")) {
			writer.addText(line);
			return line.length();
		}

		Map<String, String> u = mentionLookup.invoke(line);
		if (u == null) {
			writer.addText(line);
			return line.length();
		}

		writer.openTag("mention");
		for (Map.Entry<String, String> entry : u.entrySet()) {
			writer.addAttribute(entry.getKey(), entry.getValue());
		}
		writer.addText(line);
		writer.endTag("mention");
		return line.length();
	}

	/**
	 * Find some complete word (or punct) in text. If one is found, call
	 * corresponding parser.
	 *
	 * @param line line fragment to be parsed
	 */
	private void parseSegments(String line) {
		int pos = 0;
		List<String> names = syntax.getSingleWordTags();

		while (pos < line.length()) {
			Matcher m = syntax.getSingleWordMarkup().matcher(line);
			boolean found = m.find(pos);
			String src = null;
			String lhs = null;
			if (found) {
				// Capture group n+1 belongs to names[n]; the first group that matched decides the
				// handler.
				for (int n = 0; n < names.size(); n += 1) {
					if (n < m.groupCount()) {
						lhs = names.get(n);
						src = m.group(n + 1);
						if (src != null) {
							int start = m.start(n + 1);
							// Plain text before the match is written first.
							writer.addText(line.substring(pos, start));
							pos = start;
							break;
						}
					}
				}
			}
			int skip = 0;
			if (src == null) {
				writer.addText(line.substring(pos));
				break;
			}
			if (lhs.equals("emo")) {
				skip = emitEmoticon(src);
			} else if (lhs.equals("emoji")) {
				skip = emitEmoji(src);
			} else if (lhs.equals("fl_user")) {
				skip = emitMention(src);
			} else if (lhs.equals("link")) {
				skip = emitLink(src, null);
			} else if (lhs.startsWith("link:")) {
				skip = emitLink(src, lhs.substring(5) + "://");
			} else {
				writer.addText(src);
				skip = src.length();
			}
			// The handler's return value can be shorter than src, as for trimmed links, and the
			// rest is scanned again.
			pos += skip;
		}
	}

	/**
	 * Parse link into href and contents and output proper tag.
	 *
	 * @param line line fragment to be parsed
	 */
	private int emitLink(String line, String prepend) {
		String lBra = syntax.getUrlDescStart();
		String rBra = syntax.getUrlDescEnd();

		String href = line;
		int mid = line.indexOf(lBra);
		int descEnd = -1;
		String link_o = null;
		String link_c = null;
		String rhs = null;

		// The description bracket must come after at least one character. With "[" and "]",
		// "x.io[Site]" gives href "x.io", text "Site", flp "x.io[", fls "]".
		if (mid > 0) {
			int descStart = mid + lBra.length();
			descEnd = line.indexOf(rBra, descStart);
			if (descEnd > 0) {
				link_o = line.substring(0, descStart);
				link_c = line.substring(descEnd);
				rhs = line.substring(descStart, descEnd);
				href = line.substring(0, mid);
			}
		}

		int skip = line.length();

		// With no description, trailing punctuation is dropped and only the trimmed length is
		// consumed, so the dropped characters are parsed as text.
		if (descEnd < 0) {
			rhs = href = trimTrailingPunctuation(href);
			skip = href.length();
		}

		writer.openTag("a");
		if (link_o != null)
			writer.addAttribute("flp", link_o);
		if (link_c != null)
			writer.addAttribute("fls", link_c);
		if (prepend != null)
			writer.addAttribute("href", prepend + href);
		else
			writer.addAttribute("href", href);
		writer.addText(rhs);
		writer.endTag("a");
		return skip;
	}

	/**
	 * Returns up to the given number of lines, newlines included: "a\nb\nc" from 0 with 2 gives
	 * "a\nb\n".
	 */
	private String lineSlice(String line, int start, int lines) {
		int end = start;
		int i = 0;
		while (end < line.length() && i < lines) {
			end = line.indexOf('\n', end);
			if (end < 0)
				return line.substring(start);
			end += 1;
			i += 1;
		}
		return line.substring(start, end);
	}

	// strip trailing whitespace
	static String rtrim(String text) {
		int n;
		// "hi \n\n" gives "hi".
		for (n = text.length(); n > 0 && Character.isWhitespace(text.charAt(n - 1)); n -= 1);
		return text.substring(0, n);
	}

	/**
	 * Function to render full input formatted according to customization
	 * settings. To be called from other classes.
	 *
	 * @param value text to be parsed
	 * @return parsed body
	 */
	public String convert(String value) {
		value = syntax.getDropChars().matcher(value).replaceAll("");
		// Every line, the last one too, now ends in a newline.
		value = rtrim(value) + "\n";
		// Each call starts a new writer and the start state, so output never carries over between
		// calls.
		writer = new XmlWriter();
		state = syntax.getStartState();
		parseLines(value);
		return writer.toXml();
	}

	/**
	 * Stack of the closing brackets still expected. pop throws when empty, so callers check
	 * isEmpty first.
	 */
	private static class CharStack {
		private StringBuilder buffer = new StringBuilder();

		boolean isEmpty() {
			return buffer.length() == 0;
		}

		char pop() {
			int n = buffer.length() - 1;
			char ch = buffer.charAt(n);
			buffer.deleteCharAt(n);
			return ch;
		}

		void push(char ch) {
			buffer.append(ch);
		}
	}

	/**
	 * Trim evil trailing characters (like ')' or '!') unless they are part of
	 * link
	 * @param text - text to be trimmed
	 * @return trimmed text
	 */
	String trimTrailingPunctuation(String text) {
		// Open and close paren strings must line up by position, because an opener's index picks
		// its closer.
		CharStack pstack = new CharStack();
		int n = text.length();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			int pok = syntax.getOpenParens().indexOf(ch);
			int pcl = syntax.getCloseParens().indexOf(ch);
			if (pok != -1 || pcl != -1) {
				// At depth zero the cut moves to the bracket. A balanced close restores the full
				// length, so "a/(b)" stays whole and "a/b)" is cut before ")".
				if (pstack.isEmpty())
					n = i;
				if (pok >= 0) {
					pstack.push(syntax.getCloseParens().charAt(pok));
				} else {
					// A stray or mismatched closer stops the scan and leaves the cut before it.
					if (!pstack.isEmpty() && ch == pstack.pop()) {
						if (pstack.isEmpty())
							n = text.length();
					} else break;
				}
			}
		}
		// Then link-strip punctuation is removed from the end of what remains.
		while (n > 0) {
			char ch = text.charAt(n - 1);
			if (syntax.getLinkStripPunct().indexOf(ch) != -1)
				n -= 1;
			else break;
		}
		text = text.substring(0, n);
		return text;
	}

	private XmlWriter writer;
	private String state;
	private Syntax syntax;
	private Function1<String, Map<String, String>> mentionLookup;
}
