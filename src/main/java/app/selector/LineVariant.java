/*
 * Value that holds a line regex name, the name of the state to switch to, and a list of Selector
 * changes; equality, hash and text form cover all three fields.
 */
package app.selector;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LineVariant {
	private final String lineRegexName;
	private final String newStateName;
	private final List<Selector> changes;

	/**
	 * The null checks report the snake_case names that toString also prints.
	 */
	public LineVariant(String str, String str2, List<? extends Selector> changes) {
		Intrinsics.checkNotNullParameter(str, "line_regex_name");
		Intrinsics.checkNotNullParameter(str2, "new_state_name");
		Intrinsics.checkNotNullParameter(changes, "changes");
		this.lineRegexName = str;
		this.newStateName = str2;
		// The caller's list is stored as is, so changing it later changes this value's equality
		// and hash.
		this.changes = (List<Selector>) changes;
	}

	public final List<Selector> getChanges() {
		return this.changes;
	}

	public final String getLineRegexName() {
		return this.lineRegexName;
	}
	
	public final String getNewStateName() {
		return this.newStateName;
	}

	@Override 
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof LineVariant)) {
			return false;
		}
		LineVariant lineVariant = (LineVariant) other;
		if (!Intrinsics.areEqual(this.lineRegexName, lineVariant.lineRegexName)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.newStateName, lineVariant.newStateName)) {
			return false;
		}
		return Intrinsics.areEqual(this.changes, lineVariant.changes);
	}

	@Override 
	public int hashCode() {
		// Combines the three field hashes by multiplying by 31, in the same order equals compares
		// them.
		return (((this.lineRegexName.hashCode() * 31) + this.newStateName.hashCode()) * 31) + this.changes.hashCode();
	}

	@Override 
	public String toString() {
		return "LineVariant(line_regex_name=" + this.lineRegexName + ", new_state_name=" + this.newStateName + ", changes=" + this.changes + ")";
	}
}
