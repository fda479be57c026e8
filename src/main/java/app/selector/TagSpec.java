/*
 * Selector subtype naming a tag, a marked flag and a list of attributes; it is compared and hashed
 * by all three and printed back as selector text.
 */
package app.selector;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TagSpec extends Selector {
	private final String tag;
	private final boolean marked;
	private final List<Attribute> attributes;

	public TagSpec(String str, boolean z, List<Attribute> list) {
		super();
		Intrinsics.checkNotNullParameter(str, "tag");
		Intrinsics.checkNotNullParameter(list, "attributes");
		this.tag = str;
		this.marked = z;
		this.attributes = list;
	}

	public final List<Attribute> getAttributes() {
		return this.attributes;
	}

	public final boolean isMarked() {
		return this.marked;
	}

	public final String getTag() {
		return this.tag;
	}

	@Override 
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof TagSpec)) {
			return false;
		}
		TagSpec tagSpec = (TagSpec) other;
		if (!Intrinsics.areEqual(this.tag, tagSpec.tag)) {
			return false;
		}
		if (this.marked != tagSpec.marked) {
			return false;
		}
		return Intrinsics.areEqual(this.attributes, tagSpec.attributes);
	}

	@Override 
	public int hashCode() {
		int hashCode = this.tag.hashCode() * 31;
		boolean z = this.marked;
		// The flag adds 1 when marked and 0 when not.
		int i = z ? 1 : 0;
		return ((hashCode + i) * 31) + this.attributes.hashCode();
	}

	@Override 
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Example: tag "div", marked, with attributes printing as a and b, gives "/div%|a|b|",
		// since the join uses "|" as prefix, separator and suffix.
		sb.append('/');
		sb.append(this.tag);
		if (this.marked) {
			sb.append('%');
		}
		// With no attributes nothing follows the tag, so an unmarked "div" prints "/div".
		if (!this.attributes.isEmpty()) {
			kotlin.collections.CollectionsKt.joinTo(this.attributes, sb, "|", "|", "|", -1, "...", null);
		}
		String sb2 = sb.toString();
		Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
		return sb2;
	}
}
