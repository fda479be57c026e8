package app.selector;

/**
 * Attribute value taken from a capture group of the matched line, by its index.
 */
public final class GroupIndex extends Token {
	public GroupIndex(int index) {
		this.index = index;
	}

	private final int index;

	public final int getIndex() {
		return this.index;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof GroupIndex && this.index == ((GroupIndex) o).index);
	}

	@Override
	public int hashCode() {
		return this.index;
	}

	@Override
	public String toString() {
		// Digits only, as Selector.parse reads them back.
		return String.valueOf(this.index);
	}
}
