/*
 * Moshi adapter that maps a LineType to a two-element JSON array: the regex, written by Moshi's
 * own Pattern adapter, then an integer bit mask of its LineMode flags. Reading turns set bits back
 * into modes, and writing ORs the modes' bits together.
 */
package app.selector;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class LineTypeAdapter extends JsonAdapter<LineType> {
	private final JsonAdapter<Pattern> patternAdapter;

	public LineTypeAdapter(Moshi moshi) {
		Intrinsics.checkNotNullParameter(moshi, "moshi");
		JsonAdapter<Pattern> jsonAdapter = moshi.adapter(Pattern.class);
		Intrinsics.checkNotNull(jsonAdapter);
		this.patternAdapter = jsonAdapter;
	}

	// Reads a [regex, flag bit mask] array.
	@Override 
	public LineType fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");
		reader.beginArray();
		JsonAdapter<Pattern> jsonAdapter = this.patternAdapter;
		Object fromJson = jsonAdapter.fromJson(reader);
		// A JSON null regex fails here rather than yielding a LineType with no pattern.
		Intrinsics.checkNotNull(fromJson);
		Pattern pattern =  (Pattern) fromJson;
		int nextInt = reader.nextInt();
		LineMode[] values = LineMode.values();
		Collection collection = new ArrayList();
		for (LineMode lineMode : values) {
			// Example: mask 5 yields LT_FULL (1) and LT_RAW (4); bits that no mode uses are
			// ignored.
			if ((lineMode.getBits() & nextInt) != 0) {
				collection.add(lineMode);
			}
		}
		// EnumSet.copyOf throws on an empty collection, so a mask with no known bits takes the
		// noneOf branch instead.
		EnumSet<LineMode> copyOf = collection.isEmpty() ? EnumSet.noneOf(LineMode.class) : EnumSet.copyOf(collection);
		Intrinsics.checkNotNull(copyOf);
		LineType parsedLineType = new LineType(pattern, copyOf);
		reader.endArray();
		return parsedLineType;
	}

	@Override 
	public void toJson(JsonWriter writer, LineType linreTypeValue) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");
		if (linreTypeValue == null) {
			writer.nullValue();
			return;
		}
		writer.beginArray();
		this.patternAdapter.toJson(writer, linreTypeValue.getRegex());
		Iterable flags = linreTypeValue.getFlags();
		Number number = 0;
		Iterator iterator = flags.iterator();
		while (iterator.hasNext()) {
			// Example: {LT_SKIP, LT_RAW} writes 0|2|4 = 6, and an empty set writes 0.
			number = Integer.valueOf(number.intValue() | ((LineMode) iterator.next()).getBits());
		}
		writer.value(number);
		writer.endArray();
	}
}
