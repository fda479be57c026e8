/*
 * Turns Params, which has one organisation_id string, into a JSON object and back. fromJson checks
 * each of the object's names against a one-entry table and decodes the matching value with the
 * shared String adapter. It builds Params only after confirming the value was found, and toJson
 * emits the same key.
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

public final class Organisation_DisableShowNotManagedBanner_ParamsJsonAdapter
		extends JsonAdapter<Organisation_DisableShowNotManagedBanner.Params> {

	private final JsonReader.Options options;

	private final JsonAdapter<String> stringAdapter;

	public Organisation_DisableShowNotManagedBanner_ParamsJsonAdapter(Moshi moshi) {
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
	public Organisation_DisableShowNotManagedBanner.Params fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");

		String stringValue = null;

		reader.beginObject();
		// Each pass handles one name-value pair, until the object has no more names.
		while (reader.hasNext()) {
			switch (reader.selectName(options)) {
				case -1:
					// unknown name: skip it and its value
					reader.skipName();
					// Skipping the value as well keeps the reader aligned on the next name, even
					// when the unknown value is a nested object or array.
					reader.skipValue();
					break;
				case 0:
					stringValue = stringAdapter.fromJson(reader);
					if (stringValue != null) {
						// Leaves this iteration for the next name; only a null result goes on to
						// the throw.
						continue;
					}
					// Util builds the error from the reader's current path, so the message locates
					// the bad value.
					JsonDataException unexpectedNull =
							Util.unexpectedNull("organisation_id", "organisation_id", reader);
					Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
					throw unexpectedNull;
			}
		}
		reader.endObject();

		// Covers a payload like {"other":true}, where the loop ends without ever matching
		// organisation_id.
		if (stringValue == null) {
			JsonDataException missingProperty =
					Util.missingProperty("organisation_id", "organisation_id", reader);
			Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
			throw missingProperty;
		}

		return new Organisation_DisableShowNotManagedBanner.Params(stringValue);
	}

	@Override
	public void toJson(
			JsonWriter writer,
			Organisation_DisableShowNotManagedBanner.Params value_) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");
		// Null input fails fast, with a message that points at nullSafe.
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
		// 69 is the exact length: 21 + the 47-character type name + 1.
		String builderAction = new StringBuilder(69).append("GeneratedJsonAdapter(")
				.append("Organisation_DisableShowNotManagedBanner.Params")
				.append(')').toString();
		Intrinsics.checkNotNullExpressionValue(builderAction, "StringBuilder(capacity).\u2026builderAction).toString()");
		return builderAction;
	}
}
