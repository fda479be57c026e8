/*
 * Serializes and parses Params, which holds a single organisation_id string, as a JSON object. The
 * name table and String adapter built in the constructor are the only state, and fromJson and
 * toJson both use the adapter for that one field.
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

public final class Organisation_DisableHideMembers_ParamsJsonAdapter
		extends JsonAdapter<Organisation_DisableHideMembers.Params> {

	/**
	 * Lets selectName map organisation_id to 0 and every other name to -1.
	 */
	private final JsonReader.Options options;

	private final JsonAdapter<String> stringAdapter;

	public Organisation_DisableHideMembers_ParamsJsonAdapter(Moshi moshi) {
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
	public Organisation_DisableHideMembers.Params fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");

		// Starts as null so the check after the loop can tell whether the key ever appeared.
		String stringValue = null;

		reader.beginObject();
		while (reader.hasNext()) {
			switch (reader.selectName(options)) {
				case -1:
					// unknown name: skip it and its value
					reader.skipName();
					reader.skipValue();
					break;
				case 0:
					// If the adapter yields null, control falls through to the unexpected-null
					// error.
					stringValue = stringAdapter.fromJson(reader);
					if (stringValue != null) {
						continue;
					}
					JsonDataException unexpectedNull =
							Util.unexpectedNull("organisation_id", "organisation_id", reader);
					Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
					throw unexpectedNull;
			}
		}
		// Consumes the closing brace; once hasNext returns false, only that token remains.
		reader.endObject();

		// Reports a missing property when the key never appeared, which is distinct from the
		// null-value error above.
		if (stringValue == null) {
			JsonDataException missingProperty =
					Util.missingProperty("organisation_id", "organisation_id", reader);
			Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
			throw missingProperty;
		}

		return new Organisation_DisableHideMembers.Params(stringValue);
	}

	@Override
	public void toJson(JsonWriter writer, Organisation_DisableHideMembers.Params params_) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");
		// Callers that want null written must wrap this adapter with nullSafe.
		if (params_ == null) {
			throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
		}

		// The output always has exactly one key: {"organisation_id":...}.
		writer.beginObject();
		writer.name("organisation_id");
		stringAdapter.toJson(writer, params_.getOrganisation_id());
		writer.endObject();
	}

	@Override
	public String toString() {
		// 60 = 21 + 38 for the type name + 1.
		String builderAction = new StringBuilder(60).append("GeneratedJsonAdapter(")
				.append("Organisation_DisableHideMembers.Params")
				.append(')').toString();
		Intrinsics.checkNotNullExpressionValue(builderAction, "StringBuilder(capacity).\u2026builderAction).toString()");
		return builderAction;
	}
}
