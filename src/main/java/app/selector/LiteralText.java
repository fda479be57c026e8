/*
 * Immutable token holding a non-null string, compared and hashed by that string. In MessageParser,
 * an attribute whose value is a LiteralText gets this text verbatim, while a GroupIndex value is
 * taken from the regex match instead.
 */
package app.selector;

import kotlin.jvm.internal.Intrinsics;

public final class LiteralText extends Token {
	public LiteralText(String text) {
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
		if (!(o instanceof LiteralText))
			return false;
		else {
			LiteralText other = (LiteralText)o;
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
		return this.text;
	}
}
