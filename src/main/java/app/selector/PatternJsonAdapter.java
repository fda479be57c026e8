package app.selector;

import fb.Intrinsics;
import l7.JsonAdapter;
import l7.JsonReader;
import l7.JsonWriter;

import java.util.regex.Pattern;

/**
 * Reads and writes a Pattern as its source string, compiled with fixed flags.
 */
public final class PatternJsonAdapter extends JsonAdapter<Pattern> {
	public PatternJsonAdapter(int flags) {
        this.flags = flags;
	}

	private final int flags;

	@Override
	public Pattern fromJson(JsonReader reader) {
		Intrinsics.f(reader, "reader");

		// An invalid regex makes compile throw PatternSyntaxException.
		Pattern p = Pattern.compile(reader.Z(), flags);
		Intrinsics.e(p, "compile(...)");
		return p;
	}

	/**
	 * 
	 * @param writer
	 *            Destination to write the value's JSON to.
	 * @param value
	 *            Nullable value, check for nullability before reading
	 *            properties.
	 */
	@Override
	public void toJson(JsonWriter writer, Pattern value) {
		Intrinsics.f(writer, "writer");

		// A null pattern is written as JSON null.
		writer.p0(value != null ? value.pattern() : null);
	}
}
