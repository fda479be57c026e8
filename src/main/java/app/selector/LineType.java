/*
 * Value that pairs a compiled regex with a set of LineMode flags; equality and hash use both.
 */
package app.selector;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;
import java.util.regex.Pattern;

public final class LineType {
	private final Pattern regex;
	private final Set<LineMode> flags;

	public LineType(@Size(8) Pattern regex, Set<? extends LineMode> flags) {
		Intrinsics.checkNotNullParameter(regex, "regex");
		Intrinsics.checkNotNullParameter(flags, "flags");
		this.regex = regex;
		// The caller's set is kept as is, so later changes to it show through getFlags, equals and
		// hashCode.
		this.flags = (Set<LineMode>) flags;
	}

	public final Set<LineMode> getFlags() {
		return this.flags;
	}

	public final Pattern getRegex() {
		return this.regex;
	}

	@Override 
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof LineType)) {
			return false;
		}
		LineType lineType = (LineType) other;
		// Pattern does not override equals, so regexes match here only when both hold the same
		// Pattern instance.
		if (!Intrinsics.areEqual(this.regex, lineType.regex)) {
			return false;
		}
		return Intrinsics.areEqual(this.flags, lineType.flags);
	}

	@Override 
	public int hashCode() {
		return (this.regex.hashCode() * 31) + this.flags.hashCode();
	}

	@Override
	public String toString() {
		return "LineType(regex=" + this.regex + ", flags=" + this.flags + ")";
	}
}
