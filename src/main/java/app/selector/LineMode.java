/*
 * Three line modes, each with its own single bit, so any set of them packs into one integer mask.
 */
package app.selector;

public enum LineMode {
	LT_FULL(1),
	LT_SKIP(2),
	LT_RAW(4);
	
	private static final kotlin.enums.EnumEntries<LineMode> lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());

	private final int bits;

	LineMode(int bits) {
		this.bits = bits;
	}

	public final int getBits() {
		return this.bits;
	}
}
