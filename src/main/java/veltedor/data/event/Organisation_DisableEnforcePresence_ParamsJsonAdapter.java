/*
 * Reads and writes Params, whose only field is the organisation_id string, as a JSON object. Both
 * directions share the name table and String adapter that the constructor takes from Moshi, so the
 * key toJson writes is the one fromJson looks for.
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

public final class Organisation_DisableEnforcePresence_ParamsJsonAdapter
		extends JsonAdapter<Organisation_DisableEnforcePresence.Params> {

	private final JsonReader.Options options;
	private final JsonAdapter<String> stringAdapter;

	public Organisation_DisableEnforcePresence_ParamsJsonAdapter(Moshi moshi) {
		super();
		Intrinsics.checkNotNullParameter(moshi, "moshi");

		JsonReader.Options of = JsonReader.Options.of("organisation_id");
		Intrinsics.checkNotNullExpressionValue(of, "of(...)");
		this.options = of;

		// Obtained once here and reused for every read and write, with no qualifier annotations.
		JsonAdapter<String> adapter =
				moshi.adapter(String.class, SetsKt.emptySet(), "organisation_id");
		Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
		this.stringAdapter = adapter;
	}

	@Override
	public Organisation_DisableEnforcePresence.Params fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");

		String stringValue = null;

		// Fails unless the next token opens an object.
		reader.beginObject();
		while (reader.hasNext()) {
			switch (reader.selectName(options)) {
				// Any name other than organisation_id lands here, so extra keys are tolerated
				// rather than rejected.
				case -1:
					// unknown name: skip it and its value
					reader.skipName();
					reader.skipValue();
					break;
				case 0:
					stringValue = stringAdapter.fromJson(reader);
					if (stringValue != null) {
						// A non-null string skips the throw below and returns to the loop for the
						// next name.
						continue;
					}
					JsonDataException unexpectedNull =
							Util.unexpectedNull("organisation_id", "organisation_id", reader);
					Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
					throw unexpectedNull;
			}
		}
		reader.endObject();

		// The local stays null only when no organisation_id key was seen, for example with {}.
		if (stringValue == null) {
			JsonDataException missingProperty =
					Util.missingProperty("organisation_id", "organisation_id", reader);
			Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
			throw missingProperty;
		}

		return new Organisation_DisableEnforcePresence.Params(stringValue);
	}

	@Override
	public void toJson(JsonWriter writer, Organisation_DisableEnforcePresence.Params value_) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");
		// Writing a null value needs the nullSafe wrapper, because this adapter on its own throws.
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
		// 64 = 21 for "GeneratedJsonAdapter(" + 42 for the type name + 1 for ')'.
		String builderAction = new StringBuilder(64).append("GeneratedJsonAdapter(")
				.append("Organisation_DisableEnforcePresence.Params")
				.append(')').toString();
		Intrinsics.checkNotNullExpressionValue(builderAction, "StringBuilder(capacity).\u2026builderAction).toString()");
		return builderAction;
	}
}
