/*
 * Immutable selector carrying a literal string, compared and hashed by it. MessageParser.applyRule
 * sends this text to inline parsing, or writes it unparsed while a tag from the syntax's
 * multi-word skip list is on the writer's stack.
 */
package app.selector;

import kotlin.jvm.internal.Intrinsics;

public final class TextNode extends Selector {
	public TextNode(String text) {
		Intrinsics.checkNotNullParameter(text, "text");

		this.text = text;
	}

	private final String text;

	public final String getText() {
		return this.text;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TextNode))
			return false;
		else {
			TextNode other = (TextNode)o;
			if (!Intrinsics.areEqual(this.text, other.text))
				return false;
			else {
				return true;
			}
		}
	}

	@Override
	public int hashCode() {
		return this.text.hashCode();
	}

	@Override
	public String toString() {
		return "=" + this.text;
	}
}
