/*
 * Encodes and decodes Params, which carries one organisation_id string, as a JSON object. The name
 * table and String adapter are made once in the constructor and shared by two methods. fromJson
 * requires a non-null organisation_id, and toJson writes it under the same key.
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

public final class Organisation_DisableShowOutsideMembersBanner_ParamsJsonAdapter
		extends JsonAdapter<Organisation_DisableShowOutsideMembersBanner.Params> {

	/**
	 * There is one entry, so selectName yields 0 for organisation_id and -1 for any other name.
	 */
	private final JsonReader.Options options;

	private final JsonAdapter<String> stringAdapter;

	public Organisation_DisableShowOutsideMembersBanner_ParamsJsonAdapter(Moshi moshi) {
		super();
		Intrinsics.checkNotNullParameter(moshi, "moshi");

		JsonReader.Options of = JsonReader.Options.of("organisation_id");
		Intrinsics.checkNotNullExpressionValue(of, "of(...)");
		this.options = of;

		// Looked up with an empty qualifier set.
		JsonAdapter<String> adapter =
				moshi.adapter(String.class, SetsKt.emptySet(), "organisation_id");
		Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
		this.stringAdapter = adapter;
	}

	@Override
	public Organisation_DisableShowOutsideMembersBanner.Params fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");

		String stringValue = null;

		// Requires the payload to be an object; a bare string or an array fails here.
		reader.beginObject();
		while (reader.hasNext()) {
			switch (reader.selectName(options)) {
				case -1:
					// unknown name: skip it and its value
					reader.skipName();
					reader.skipValue();
					break;
				case 0:
					// With repeated keys, such as {"organisation_id":"a","organisation_id":"b"},
					// the value kept is "b".
					stringValue = stringAdapter.fromJson(reader);
					if (stringValue != null) {
						continue;
					}
					// Thrown as soon as a null value is read, so later keys are never examined.
					JsonDataException unexpectedNull =
							Util.unexpectedNull("organisation_id", "organisation_id", reader);
					Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
					throw unexpectedNull;
			}
		}
		reader.endObject();

		// Separate from the null check above: this one fires when the key was never present.
		if (stringValue == null) {
			JsonDataException missingProperty =
					Util.missingProperty("organisation_id", "organisation_id", reader);
			Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
			throw missingProperty;
		}

		return new Organisation_DisableShowOutsideMembersBanner.Params(stringValue);
	}

	@Override
	public void toJson(
			JsonWriter writer, Organisation_DisableShowOutsideMembersBanner.Params params_) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");
		// A null Params is refused; the adapter must be wrapped with nullSafe() to write null.
		if (params_ == null) {
			throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
		}

		writer.beginObject();
		writer.name("organisation_id");
		stringAdapter.toJson(writer, params_.getOrganisation_id());
		writer.endObject();
	}

	@Override
	public String toString() {
		// 73 = 21 for the prefix + 51 for the type name + 1 for ')'.
		String builderAction = new StringBuilder(73).append("GeneratedJsonAdapter(")
				.append("Organisation_DisableShowOutsideMembersBanner.Params")
				.append(')').toString();
		Intrinsics.checkNotNullExpressionValue(builderAction, "StringBuilder(capacity).\u2026builderAction).toString()");
		return builderAction;
	}
}
