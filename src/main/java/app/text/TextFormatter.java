package app.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Xml;
import android.view.View;

import io.veltedor.android.text.VeltedorTypefaceSpan;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.logging.Log2;

/**
 * Formats text which contains XML markup
 *
 */
public class TextFormatter
{
	private final Context context;

	private final int emTextSize;
	private final int refTypefaceSize;
	private final String typefaceName;
	private final int typefaceStyle;
	private final int emTypefaceSize;
	private final String emTypefaceName;
	private final int varTypefaceSize;
	private final int emColor;

	private Map<String, String> variables;

	/**
	 * Parses <plurals> element
	 *
	 * @param xml XML parser
	 *
	 * @param condition Parent condition
	 *
	 * @return Nodes
	 */
	private SpannableStringBuilder parsePlurals(XmlPullParser xml, ConditionValue condition) throws IOException, XmlPullParserException
	{
		xml.require(XmlPullParser.START_TAG, null, "plurals");

		String varName = xml.getAttributeValue(null, "var");

		PluralValue pv = new PluralValue(0);
		// With no var attribute or no variables, the plural value for the children is 0.
		if(!TextUtils.isEmpty(varName) && this.variables != null)
		{
			long number;
			try
			{
				String s = this.variables.get(varName);
				// A missing or non-numeric variable counts as 0, so "zero" or "other" branches can
				// still match.
				number = Long.valueOf(s);
			}
			catch(Exception ex) { number = 0; }

			pv = new PluralValue(number);
		}

		SpannableStringBuilder nodes = this.parseNodes(xml, pv, condition);

		xml.require(XmlPullParser.END_TAG, null, "plurals");
		return nodes;
	}

	/**
	 * Parses <em> element
	 *
	 * @param xml XML parser
	 *
	 * @param pluralValue Parent plural value
	 *
	 * @param parent Parent condition
	 *
	 * @return Nodes
	 */
	private SpannableStringBuilder parseEm(XmlPullParser xml, PluralValue pluralValue, ConditionValue parent) throws IOException, XmlPullParserException
	{
		xml.require(XmlPullParser.START_TAG, null, "em");

		SpannableStringBuilder spannable = this.parseNodes(xml, pluralValue, parent);

		int nodes = spannable.length();

		// Both name and a positive size are needed. Each style is optional and covers the whole
		// element text.
		if(this.emTypefaceName != null && this.emTypefaceSize > 0)
		{
			spannable.setSpan(new VeltedorTypefaceSpan(this.emTypefaceName, this.emTypefaceSize), 0, nodes, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// A color of 0 means none, so fully transparent black cannot be set here.
		if(this.emColor != 0)
		{
			spannable.setSpan(new ForegroundColorSpan(this.emColor), 0, nodes, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if(this.emTextSize > 0)
		{
			spannable.setSpan(new AbsoluteSizeSpan(this.emTextSize), 0, nodes, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		xml.require(XmlPullParser.END_TAG, null, "em");

		return spannable;
	}

	/**
	 * Parses <var> element
	 *
	 * @param xml XML parser
	 *
	 * @param parent Parent plural value
	 *
	 * @param parentCondition Parent condition
	 *
	 * @return Nodes
	 */
	private SpannableStringBuilder parseVar(XmlPullParser xml, PluralValue parent, ConditionValue parentCondition) throws IOException, XmlPullParserException
	{
		xml.require(XmlPullParser.START_TAG, null, "var");

		String id = xml.getAttributeValue(null, "id");

		SpannableStringBuilder nodes = this.parseNodes(xml, parent, parentCondition);

		if(!TextUtils.isEmpty(id))
		{
			String variable = this.variables != null ? this.variables.get(id) : null;
			// The value is appended after any child text. A missing or empty value leaves only the
			// children.
			if(!TextUtils.isEmpty(variable))
			{
				nodes.append(variable);
			}
		}

		if(this.varTypefaceSize != 0)
		{
			nodes.setSpan(new VeltedorTypefaceSpan(this.typefaceName, this.varTypefaceSize), 0, nodes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		xml.require(XmlPullParser.END_TAG, null, "var");
		return nodes;
	}

	/**
	 * Parses <link> element
	 *
	 * @param xml XML parser
	 *
	 * @param parent Parent plural value
	 *
	 * @param parentCondition Parent condition
	 *
	 * @return nodes
	 */
	private SpannableStringBuilder parseLink(XmlPullParser xml, PluralValue parent, ConditionValue parentCondition) throws IOException, XmlPullParserException
	{
		xml.require(XmlPullParser.START_TAG, null, "link");

		final String id = xml.getAttributeValue(null, "id");

		final SpannableStringBuilder nodes = this.parseNodes(xml, parent, parentCondition);

		if(!TextUtils.isEmpty(id))
		{
			final String url = this.variables != null ? this.variables.get(id) : null;
			// Only null skips the span; an empty value still becomes a clickable link.
			if(url != null)
			{
				nodes.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Log2.debug("onClick(): %s", id);
						// The URL is captured when the text is built, so later changes to the
						// variables do not affect it.
						TextFormatter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}, 0, nodes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else
			{
				Log2.warn("No link defined for ID: %s", id);
			}
		}

		xml.require(XmlPullParser.END_TAG, null, "link");
		return nodes;
	}

	/**
	 * Parses <equal> element
	 *
	 * @param xml XML parser
	 *
	 * @param parent Parent plural value
	 *
	 * @param parentCondition Parent condition
	 *
	 * @return nodes
	 */
	private SpannableStringBuilder parseEqual(XmlPullParser xml, PluralValue parent, ConditionValue parentCondition) throws IOException, XmlPullParserException
	{
		xml.require(XmlPullParser.START_TAG, null, "equal");
		// Compared by exact string equality against the <if> variable's value.
		String value = xml.getAttributeValue(null, "to");

		SpannableStringBuilder parseNodes = this.parseNodes(xml, parent, parentCondition);

		SpannableStringBuilder nodes;
		// Only the first <equal> whose "to" equals the variable value is kept; later equal ones
		// are dropped.
		if(parentCondition == null || parentCondition.matched || !parentCondition.expected.equals(value))
		{
			nodes = new SpannableStringBuilder("");
		}
		else
		{
			parentCondition.matched = true;
			nodes = parseNodes;
		}

		xml.require(XmlPullParser.END_TAG, null, "equal");
		return nodes;
	}

	/**
	 * Parses <if> element
	 *
	 * @param xml XML parser
	 *
	 * @param parent Parent plural value
	 *
	 * @return nodes
	 */
	private SpannableStringBuilder parseIf(XmlPullParser xml, PluralValue parent) throws IOException, XmlPullParserException
	{
		xml.require(XmlPullParser.START_TAG, null, "if");

		String varName = xml.getAttributeValue(null, "var");

		ConditionValue cv = null;
		if(!TextUtils.isEmpty(varName) && this.variables != null)
		{
			String s = this.variables.get(varName);
			// An absent variable leaves the condition null for the children.
			if(s != null)
			{
				cv = new ConditionValue(s);
			}
		}

		SpannableStringBuilder nodes = this.parseNodes(xml, parent, cv);

		xml.require(XmlPullParser.END_TAG, null, "if");
		return nodes;
	}

	/**
	 * Parses <ref> element
	 *
	 * @param xml XML parser
	 *
	 * @param parent Parent plural value
	 *
	 * @param parentCondition Parent condition
	 *
	 * @return nodes
	 */
	private SpannableStringBuilder parseRef(XmlPullParser xml, PluralValue parent, ConditionValue parentCondition) throws IOException, XmlPullParserException
	{
		xml.require(XmlPullParser.START_TAG, null, "ref");

		String id = xml.getAttributeValue(null, "id");
		String keyVarName = xml.getAttributeValue(null, "key");

		SpannableStringBuilder nodes = this.parseNodes(xml, parent, parentCondition);

		if(!TextUtils.isEmpty(id))
		{
			// If there is a dot (.) in the ID, then we're working with json
			String keyName = null;

			// Splits at the first dot only. For example "greet.title" reads string resource
			// "greet" and then the JSON key "title" from its value.
			if(id.contains("."))
			{
				int p = id.indexOf(".");
				keyName = id.substring(p + 1);
				id = id.substring(0, p);
			}

			int resId = this.context.getResources().getIdentifier(id, "string", this.context.getPackageName());
			if(resId != 0)
			{
				String text = this.context.getString(resId);

				if(!TextUtils.isEmpty(keyName))
				{
					text = this.extractJsonValue(text, keyName);
				}

				// The "key" attribute names a variable whose value is used as a further JSON key.
				// This applies after any dotted key.
				if(!TextUtils.isEmpty(keyVarName))
				{
					String s = this.variables != null ? this.variables.get(keyVarName) : null;
					if(s != null)
					{
						text = this.extractJsonValue(text, s);
					}
				}

				// The referenced text is formatted recursively with the same variables, so it
				// needs the <p> root that toSpannable requires.
				if(text != null && !text.startsWith("<p>"))
					text = "<p>" + text + "</p>";

				nodes.append(this.toSpannable(text));
			}
		}

		// Styles the whole result, including the children placed before the referenced text.
		if(this.refTypefaceSize != 0)
		{
			nodes.setSpan(new VeltedorTypefaceSpan(this.typefaceName, this.refTypefaceSize), 0, nodes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		xml.require(XmlPullParser.END_TAG, null, "ref");
		return nodes;
	}

	/**
	 * Parses nodes from inside of an element
	 *
	 * @param xml XML parser
	 *
	 * @param parent Parent plural value
	 *
	 * @param parentCondition Parent condition
	 *
	 * @return Formatted nodes
	 */
	private SpannableStringBuilder parseNodes(XmlPullParser xml, PluralValue parent, ConditionValue parentCondition)
	{
		try
		{
			SpannableStringBuilder nodes = new SpannableStringBuilder();

			for(;;)
			{
				// Each nested element handler consumes its own end tag, so the first END_TAG seen
				// here closes the element whose children are being read. The parser is left on it
				// for the caller's require(END_TAG).
				int tag = xml.next();

				if(tag == XmlPullParser.END_TAG)
					break;

				if(xml.getEventType() == XmlPullParser.START_TAG)
				{
					String tagName = xml.getName();

					switch(tagName)
					{
						case "br":
							nodes.append("\n");
							// Skips the br's END_TAG (a self-closing <br/> still reports one), so
							// it is not taken as the end of the enclosing element.
							xml.nextTag();
							break;

						case "plurals":
							nodes.append(this.parsePlurals(xml, parentCondition));
							break;

						case "zero":
							{
								// Children are parsed even when this branch is not chosen, because
								// the parser has to move past them either way.
								SpannableStringBuilder pn = this.parseNodes(xml, parent, parentCondition);
								// Only the first matching plural branch is kept. The shared
								// matched flag blocks every later one, so the order of branches in
								// the markup decides the result.
								if(!parent.matched && PluralMatcher.matches(PluralMatcher.PluralCategory.ZERO, parent.number))
								{
									parent.matched = true;
									nodes.append(pn);
								}
							}
							break;

						case "one":
							{
								SpannableStringBuilder pn = this.parseNodes(xml, parent, parentCondition);
								if(!parent.matched && PluralMatcher.matches(PluralMatcher.PluralCategory.ONE, parent.number))
								{
									parent.matched = true;
									nodes.append(pn);
								}
							}
							break;

						case "two":
							{
								SpannableStringBuilder pn = this.parseNodes(xml, parent, parentCondition);
								if(!parent.matched && PluralMatcher.matches(PluralMatcher.PluralCategory.TWO, parent.number))
								{
									parent.matched = true;
									nodes.append(pn);
								}
							}
							break;

						case "few":
							{
								SpannableStringBuilder pn = this.parseNodes(xml, parent, parentCondition);
								if(!parent.matched && PluralMatcher.matches(PluralMatcher.PluralCategory.FEW, parent.number))
								{
									parent.matched = true;
									nodes.append(pn);
								}
							}
							break;

						case "many":
							{
								SpannableStringBuilder pn = this.parseNodes(xml, parent, parentCondition);
								if(!parent.matched && PluralMatcher.matches(PluralMatcher.PluralCategory.MANY, parent.number))
								{
									parent.matched = true;
									nodes.append(pn);
								}
							}
							break;

						case "other":
							{
								// Without a category test, "other" takes any number that no
								// earlier branch claimed, so it must come last.
								SpannableStringBuilder pn = this.parseNodes(xml, parent, parentCondition);
								if(!parent.matched)
								{
									parent.matched = true;
									nodes.append(pn);
								}
							}
							break;

						case "em":
							nodes.append(this.parseEm(xml, parent, parentCondition));
							break;

						case "var":
							nodes.append(this.parseVar(xml, parent, parentCondition));
							break;

						case "if":
							nodes.append(this.parseIf(xml, parent));
							break;

						case "equal":
							nodes.append(this.parseEqual(xml, parent, parentCondition));
							break;

						case "ref":
							nodes.append(this.parseRef(xml, parent, parentCondition));
							break;

						case "else":
							{
								// Shown only if no earlier <equal> under the same <if> has
								// matched, so it must follow them.
								SpannableStringBuilder pn = this.parseNodes(xml, parent, parentCondition);
								if(parentCondition == null || !parentCondition.matched)
								{
									if(parentCondition != null)
										parentCondition.matched = true;
									nodes.append(pn);
								}
							}
							break;

						case "link":
							nodes.append(this.parseLink(xml, parent, parentCondition));
							break;

						// Unknown tags are unwrapped: their text and nested markup are kept and
						// the tag itself is dropped.
						default:
							// In default case, we parse child nodes
							nodes.append(this.parseNodes(xml, parent, parentCondition));
							break;
					}
				}
				else
				{
					// Event types other than start tags and text are ignored.
					if(xml.getEventType() == XmlPullParser.TEXT)
						nodes.append(xml.getText());
				}
			}

			return nodes;
		}
		catch(Throwable ex)
		{
			// The generic return type lets "throw" compile here, while the checked parser
			// exceptions reach callers as they are.
			throw rethrow(ex);
		}
	}

	/**
	 * Creates a text formatter instance.
	 *
	 * @param context Application context
	 */
	public TextFormatter(Context context)
	{
		// All zero or null styling: em, var and ref text are left unstyled.
		this(context, null, 0, null, 0, 0, 0, 0, 0);
	}

	/**
	 * Creates a text formatter instance.
	 *
	 * @param context Application context
	 */
	public TextFormatter(Context context, String typefaceName, int typefaceStyle, String emTypefaceName, int emTypefaceSize, int varTypefaceSize,
		int refTypefaceSize, int emTextSize, int emColor)
	{
		this.context = context;
		this.typefaceName = typefaceName;
		this.typefaceStyle = typefaceStyle;
		this.emTypefaceSize = emTypefaceSize;
		this.emTypefaceName = emTypefaceName;
		this.varTypefaceSize = varTypefaceSize;
		this.refTypefaceSize = refTypefaceSize;
		this.emTextSize = emTextSize;
		this.emColor = emColor;
	}

	/**
	 * Extracts and formats text from a resource ID
	 *
	 * @param resId String resource ID
	 *
	 * @param variables Special variables
	 *
	 * @return Formatted text
	 */
	public static Spannable formatResource(Context context, int resId, Map<String, String> variables)
	{
		return format(context, context.getString(resId), variables);
	}

	/**
	 * Formats text which contains XML markup
	 *
	 * @param context Application context
	 *
	 * @param text Text with XML markup
	 *
	 * @param variables Special variables
	 *
	 * @return Formatted text
	 */
	public static Spannable format(Context context, String text, Map<String, String> variables)
	{
		// A new unstyled formatter is created for each call.
		TextFormatter formatter = new TextFormatter(context);
		formatter.setVariables(variables);
		return formatter.toSpannable(text);
	}

	/**
	 * Sets variables used in pluralization and substitution feature
	 *
	 * @param variables Variables
	 */
	public void setVariables(Map<String, String> variables)
	{
		// May be null; every lookup checks for that and treats it as no variables.
		this.variables = variables;
	}

	/**
	 * Parses XML markup in text
	 *
	 * @param text XML markup text
	 *
	 * @return Formatted text
	 */
	public Spannable toSpannable(CharSequence text)
	{
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");

		if(!TextUtils.isEmpty(text))
		{
			XmlPullParser xml = Xml.newPullParser();
			StringReader r = new StringReader(text.toString());

			try
			{
				xml.setInput(r);
				xml.next();
				// The whole input must be a single <p> element; anything else falls into the catch
				// below.
				xml.require(XmlPullParser.START_TAG, null, "p");
				SpannableStringBuilder nodes = this.parseNodes(xml, null, null);
				spannableStringBuilder.append(nodes);
				xml.require(XmlPullParser.END_TAG, null, "p");
			}
			catch(Exception ex)
			{
				Log2.error(ex, "input text: %s", text);
				spannableStringBuilder.append(text);
			}
		}

		return spannableStringBuilder;
	}

	/**
	 * Extracts JSON value from within a text
	 *
	 * @param text Text
	 *
	 * @param name JSON name
	 *
	 * @return Value
	 */
	public String extractJsonValue(CharSequence text, String name)
	{
		// Returns null for empty text, invalid JSON or a missing key. Non-string JSON values come
		// back in string form.
		if(TextUtils.isEmpty(text))
			return null;

		try
		{
			JSONObject jo = new JSONObject(text.toString());
			return jo.getString(name);
		}
		catch(JSONException ex)
		{
			Log2.report(ex, "text: %s", text);
			return null;
		}
	}

	/**
	 * Rethrows a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	/**
	 * Holder object for plural value
	 */
	private class PluralValue
	{
		private long number;
		private boolean matched;

		private PluralValue(long number)
		{
			this.number = number;
		}
	}

	/**
	 * Holder object for condition value
	 */
	private class ConditionValue
	{
		private String expected;
		private boolean matched;

		private ConditionValue(String expected)
		{
			this.expected = expected;
		}
	}
}
