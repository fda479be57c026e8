/*
 * Converts Params, which has a single organisation_id string, to and from a JSON object, using a
 * name table and a String adapter built from Moshi in the constructor. fromJson fills a local from
 * the matching key and fails if that value is null or absent. toJson writes that one key.
 */
package veltedor.data.event;

import java.io.IOException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Organisation_EnableDeleteFiles_ParamsJsonAdapter
		extends JsonAdapter<Organisation_EnableDeleteFiles.Params> {

	/**
	 * Maps organisation_id to case 0 of the switch; any other name selects -1.
	 */
	private final JsonReader.Options options;

	private final JsonAdapter<String> stringAdapter;

	public Organisation_EnableDeleteFiles_ParamsJsonAdapter(Moshi moshi) {
		super();
		Intrinsics.checkNotNullParameter(moshi, "moshi");

		JsonReader.Options of = JsonReader.Options.of("organisation_id");
		Intrinsics.checkNotNullExpressionValue(of, "of(...)");
		this.options = of;

		JsonAdapter<String> adapter =
				moshi.adapter(String.class, SetsKt.emptySet(), "organisation_id");
		Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
		this.stringAdapter = adapter;
	}

	@Override
	public Organisation_EnableDeleteFiles.Params fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");

		String stringValue = null;

		// Expects an object; any other top-level token fails before the loop starts.
		reader.beginObject();
		while (reader.hasNext()) {
			switch (reader.selectName(options)) {
				case -1:
					// unknown name: skip it and its value
					reader.skipName();
					// Consumes the unknown value whatever its type, leaving the reader on the next
					// name.
					reader.skipValue();
					break;
				case 0:
					stringValue = stringAdapter.fromJson(reader);
					if (stringValue != null) {
						// Continues the while loop directly; a null result instead falls through
						// to the throw.
						continue;
					}
					JsonDataException unexpectedNull =
							Util.unexpectedNull("organisation_id", "organisation_id", reader);
					Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
					throw unexpectedNull;
			}
		}
		// Runs once hasNext is false, so only the closing brace is left to read.
		reader.endObject();

		// The two failure cases stay distinct: a JSON null fails inside the loop, and a missing
		// key fails here.
		if (stringValue == null) {
			JsonDataException missingProperty =
					Util.missingProperty("organisation_id", "organisation_id", reader);
			Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
			throw missingProperty;
		}

		return new Organisation_EnableDeleteFiles.Params(stringValue);
	}

	@Override
	public void toJson(JsonWriter writer, Organisation_EnableDeleteFiles.Params value_) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");
		// Writing null needs the adapter to be wrapped with nullSafe().
		if (value_ == null) {
			throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
		}

		writer.beginObject();
		writer.name("organisation_id");
		stringAdapter.toJson(writer, value_.getOrganisation_id());
		writer.endObject();
	}

	@Override
	public String toString() {
		// 59 = 21 + 37 for "Organisation_EnableDeleteFiles.Params" + 1.
		String builderAction = new StringBuilder(59).append("GeneratedJsonAdapter(")
				.append("Organisation_EnableDeleteFiles.Params")
				.append(')').toString();
		Intrinsics.checkNotNullExpressionValue(builderAction, "StringBuilder(capacity).\u2026builderAction).toString()");
		return builderAction;
	}
}
