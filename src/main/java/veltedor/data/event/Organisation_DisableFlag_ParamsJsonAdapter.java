/*
 * Maps Params with two required strings, organisation_id and flag_name, to and from a JSON object.
 * One String adapter from Moshi decodes and encodes both fields, and the order of names in the
 * table decides which switch case handles which key. fromJson collects both values in any key
 * order, then checks that each was present before building Params.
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

public final class Organisation_DisableFlag_ParamsJsonAdapter extends JsonAdapter<Organisation_DisableFlag.Params> {

	private final JsonReader.Options options;

	private final JsonAdapter<String> stringAdapter;

	public Organisation_DisableFlag_ParamsJsonAdapter(Moshi moshi) {
		super();
		Intrinsics.checkNotNullParameter(moshi, "moshi");
		
		// organisation_id is index 0 and flag_name is index 1. Reordering these names would
		// require swapping the switch cases in fromJson.
		JsonReader.Options of = JsonReader.Options.of("organisation_id", "flag_name");
		Intrinsics.checkNotNullExpressionValue(of, "of(...)");
		this.options = of;
		
		// Although it is requested under the organisation_id name, this one adapter also serves
		// flag_name.
		JsonAdapter<String> adapter =
				moshi.adapter(String.class, SetsKt.emptySet(), "organisation_id");
		Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
		this.stringAdapter = adapter;
	}

	@Override
	public Organisation_DisableFlag.Params fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");

		String organisationId = null;
		String flagName = null;

		reader.beginObject();
		while (reader.hasNext()) {
			// Keys may arrive in either order: {"flag_name":"a","organisation_id":"b"} fills case
			// 1 first, then case 0.
			switch (reader.selectName(options)) {
				case -1:
					// unknown name: skip it and its value
					reader.skipName();
					reader.skipValue();
					break;
				case 0:
					organisationId = stringAdapter.fromJson(reader);
					// An explicit JSON null is rejected here, during the read, and the error names
					// the field.
					if (organisationId == null) {
						JsonDataException unexpectedNull =
								Util.unexpectedNull("organisation_id", "organisation_id", reader);
						Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
						throw unexpectedNull;
					}
					break;
				case 1:
					flagName = stringAdapter.fromJson(reader);
					if (flagName == null) {
						JsonDataException unexpectedNull =
								Util.unexpectedNull("flag_name", "flag_name", reader);
						Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
						throw unexpectedNull;
					}
					break;
			}
		}
		reader.endObject();

		// Absence is checked only after the whole object has been read. If both keys are missing,
		// organisation_id is the one reported.
		if (organisationId == null) {
			JsonDataException missingProperty =
					Util.missingProperty("organisation_id", "organisation_id", reader);
			Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
			throw missingProperty;
		}

		if (flagName == null) {
			JsonDataException missingProperty =
					Util.missingProperty("flag_name", "flag_name", reader);
			Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
			throw missingProperty;
		}

		return new Organisation_DisableFlag.Params(organisationId, flagName);
	}

	@Override
	public void toJson(JsonWriter writer, Organisation_DisableFlag.Params params_) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");
		// A null Params throws rather than emitting JSON null.
		if (params_ == null) {
			throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
		}
		
		// Fields are written in a fixed order: organisation_id first, then flag_name.
		writer.beginObject();
		writer.name("organisation_id");
		stringAdapter.toJson(writer, params_.getOrganisation_id());
		writer.name("flag_name");
		stringAdapter.toJson(writer, params_.getFlag_name());
		writer.endObject();
	}

	@Override
	public String toString() {
		// 53 = 21 + 31 for "Organisation_DisableFlag.Params" + 1 for ')'.
		String builderAction = new StringBuilder(53).append("GeneratedJsonAdapter(")
				.append("Organisation_DisableFlag.Params")
				.append(')').toString();
		Intrinsics.checkNotNullExpressionValue(builderAction, "StringBuilder(capacity).\u2026builderAction).toString()");
		return builderAction;
	}
}
