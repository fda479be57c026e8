/*
 * Handles JSON for Params, which has just one required field, the organisation_id string. Reading
 * and writing both go through the String adapter prepared in the constructor. fromJson accepts the
 * object only when that field is present and non-null.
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

public final class Organisation_EnableCreatePremiumConversations_ParamsJsonAdapter
		extends JsonAdapter<Organisation_EnableCreatePremiumConversations.Params> {

	private final JsonReader.Options options;

	private final JsonAdapter<String> stringAdapter;

	public Organisation_EnableCreatePremiumConversations_ParamsJsonAdapter(Moshi moshi) {
		super();
		Intrinsics.checkNotNullParameter(moshi, "moshi");

		// Built once, so each selectName call in fromJson compares names against a prepared table.
		JsonReader.Options of = JsonReader.Options.of("organisation_id");
		Intrinsics.checkNotNullExpressionValue(of, "of(...)");
		this.options = of;

		JsonAdapter<String> adapter =
				moshi.adapter(String.class, SetsKt.emptySet(), "organisation_id");
		Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
		this.stringAdapter = adapter;
	}

	@Override
	public Organisation_EnableCreatePremiumConversations.Params fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");

		// A null here means the key has not been read yet.
		String stringValue = null;

		reader.beginObject();
		while (reader.hasNext()) {
			switch (reader.selectName(options)) {
				case -1:
					// unknown name: skip it and its value
					reader.skipName();
					// Unknown keys are discarded so that extra fields do not break parsing.
					reader.skipValue();
					break;
				case 0:
					stringValue = stringAdapter.fromJson(reader);
					if (stringValue != null) {
						// A value that was read returns control to the while loop for the next
						// name.
						continue;
					}
					// The error names organisation_id both as the property and as the JSON key,
					// since the two are spelled alike.
					JsonDataException unexpectedNull =
							Util.unexpectedNull("organisation_id", "organisation_id", reader);
					Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
					throw unexpectedNull;
			}
		}
		reader.endObject();

		// An object without the key, such as {}, ends the loop with the local still null and fails
		// here.
		if (stringValue == null) {
			JsonDataException missingProperty =
					Util.missingProperty("organisation_id", "organisation_id", reader);
			Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
			throw missingProperty;
		}

		return new Organisation_EnableCreatePremiumConversations.Params(stringValue);
	}

	@Override
	public void toJson(
			JsonWriter writer, Organisation_EnableCreatePremiumConversations.Params value_) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");
		// Rejects null input instead of writing JSON null.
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
		// 74 = 21 + the 52-character type name + 1.
		String builderAction = new StringBuilder(74).append("GeneratedJsonAdapter(")
				.append("Organisation_EnableCreatePremiumConversations.Params")
				.append(')').toString();
		Intrinsics.checkNotNullExpressionValue(builderAction, "StringBuilder(capacity).\u2026builderAction).toString()");
		return builderAction;
	}
}
