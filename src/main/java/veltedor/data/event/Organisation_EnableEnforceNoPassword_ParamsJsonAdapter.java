/*
 * Reads and writes Params, whose only field is the organisation_id string, as a one-key JSON
 * object. The constructor prepares the matching name table and a String adapter from Moshi.
 * fromJson and toJson then share these, with no other state.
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

public final class Organisation_EnableEnforceNoPassword_ParamsJsonAdapter
		extends JsonAdapter<Organisation_EnableEnforceNoPassword.Params> {

	private final JsonReader.Options options;

	/**
	 * Used in both directions, so the string form read back matches what toJson writes.
	 */
	private final JsonAdapter<String> stringAdapter;

	public Organisation_EnableEnforceNoPassword_ParamsJsonAdapter(Moshi moshi) {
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
	public Organisation_EnableEnforceNoPassword.Params fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");

		String stringValue = null;

		reader.beginObject();
		// Iterates over every name in the object. Duplicates of organisation_id are allowed, and
		// the last one wins.
		while (reader.hasNext()) {
			switch (reader.selectName(options)) {
				case -1:
					// unknown name: skip it and its value
					reader.skipName();
					// Discarding unknown pairs lets the loop continue; throwing here would make
					// extra fields fatal.
					reader.skipValue();
					break;
				case 0:
					stringValue = stringAdapter.fromJson(reader);
					if (stringValue != null) {
						// Jumps to the next loop pass, bypassing the null error.
						continue;
					}
					JsonDataException unexpectedNull =
							Util.unexpectedNull("organisation_id", "organisation_id", reader);
					Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
					throw unexpectedNull;
			}
		}
		reader.endObject();

		// Fires for input such as {"flag":1}, where organisation_id was never matched.
		if (stringValue == null) {
			JsonDataException missingProperty =
					Util.missingProperty("organisation_id", "organisation_id", reader);
			Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
			throw missingProperty;
		}

		// Constructed only after the value is known to be non-null.
		return new Organisation_EnableEnforceNoPassword.Params(stringValue);
	}

	@Override
	public void toJson(JsonWriter writer, Organisation_EnableEnforceNoPassword.Params value_) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");
		// A null value throws; wrap the adapter with nullSafe() to allow null.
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
		// 65 = 21 + 43 for the type name + 1 for the closing parenthesis.
		String builderAction = new StringBuilder(65).append("GeneratedJsonAdapter(")
				.append("Organisation_EnableEnforceNoPassword.Params")
				.append(')').toString();
		Intrinsics.checkNotNullExpressionValue(builderAction, "StringBuilder(capacity).\u2026builderAction).toString()");
		return builderAction;
	}
}
