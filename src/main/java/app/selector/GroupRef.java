/*
 * Immutable selector carrying a regex group number, compared and hashed by that number.
 * MessageParser.applyRule outputs that group's text, or nothing when the number is outside
 * 1..groupCount or the group did not match.
 */
package app.selector;

public final class GroupRef extends Selector {
	public GroupRef(int index) {
		this.index = index;
	}

	private final int index;

	public final int getIndex() {
		return this.index;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof GroupRef))
			return false;
		else {
			GroupRef other = (GroupRef)o;
			if (this.index != other.index)
				return false;
			else {
				return true;
			}
		}
	}

	@Override
	public int hashCode() {
		return this.index;
	}

	@Override
	public String toString() {
		// Printed as "=" plus the number, so index 2 gives "=2".
		return "=" + this.index;
	}
}
