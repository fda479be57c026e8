package app.selector;

import kotlin.jvm.internal.Intrinsics;

/**
 * One name=value attribute of a tag selector; the value is literal text or a capture group index.
 */
public final class Attribute {
	public Attribute(String name, Token value) {
		Intrinsics.checkNotNullParameter(name, "name");
		Intrinsics.checkNotNullParameter(value, "value");

		this.name = name;
		this.value = value;
	}

	private final String name;
	private final Token value;

	public final String getName() {
		return this.name;
	}

	public final Token getValue() {
		return this.value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Attribute))
			return false;
		Attribute other = (Attribute) o;
		return this.name.equals(other.name) && this.value.equals(other.value);
	}

	@Override
	public int hashCode() {
		return this.name.hashCode() * 31 + this.value.hashCode();
	}

	@Override
	public String toString() {
		// The form Selector.parse splits at the first '='.
		return this.name + "=" + this.value;
	}
}
