/*
 * Converts between a JSON string and a compiled regex, and applies the flags given at construction
 * when compiling. Writing emits only the pattern source, so the flags are not stored in the JSON,
 * and a null Pattern is written as JSON null.
 */
package app.selector;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.util.regex.Pattern;

public final class PatternJsonAdapter extends JsonAdapter<Pattern> {
	public PatternJsonAdapter(int flags) {
        this.flags = flags;
	}

	private final int flags;

	@Override
	public Pattern fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");

		// An invalid expression makes Pattern.compile throw PatternSyntaxException, which ends the
		// whole read.
		Pattern p = Pattern.compile(reader.nextString(), flags);
		Intrinsics.checkNotNullExpressionValue(p, "compile(...)");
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
	public void toJson(JsonWriter writer, Pattern value) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");

		writer.value(value != null ? value.pattern() : null);
	}
}
