/*
 * Converts Params, which carries one organisation_id string, to and from a JSON object. The
 * constructor builds a name table and a String adapter from the given Moshi. fromJson matches
 * names against that table and decodes values with the adapter, and toJson writes the field back
 * through the same adapter.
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

public final class Organisation_DisableEnforceNoPassword_ParamsJsonAdapter extends JsonAdapter<Organisation_DisableEnforceNoPassword.Params> {

	/**
	 * Position 0 is organisation_id. selectName returns that index on a match and -1 for any other
	 * name, and the switch in fromJson branches on the result.
	 */
	private final JsonReader.Options options;

	private final JsonAdapter<String> stringAdapter;

	public Organisation_DisableEnforceNoPassword_ParamsJsonAdapter(Moshi moshi) {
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
	public Organisation_DisableEnforceNoPassword.Params fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");

		String stringValue = null;

		reader.beginObject();
		while (reader.hasNext()) {
			// If organisation_id appears twice, the later value overwrites the earlier one.
			switch (reader.selectName(options)) {
				case -1:
					// unknown name: skip it and its value
					reader.skipName();
					reader.skipValue();
					break;
				case 0:
					stringValue = stringAdapter.fromJson(reader);
					if (stringValue != null) {
						// Moves on to the next name in the while loop.
						continue;
					}
					// An explicit JSON null for organisation_id fails here at once, rather than
					// being treated as absent.
					JsonDataException unexpectedNull =
							Util.unexpectedNull("organisation_id", "organisation_id", reader);
					Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
					throw unexpectedNull;
			}
		}
		reader.endObject();

		// Reached for an empty object, or for one holding only unknown names such as {"x":1}.
		if (stringValue == null) {
			JsonDataException missingProperty =
					Util.missingProperty("organisation_id", "organisation_id", reader);
			Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
			throw missingProperty;
		}

		return new Organisation_DisableEnforceNoPassword.Params(stringValue);
	}

	@Override
	public void toJson(JsonWriter writer, Organisation_DisableEnforceNoPassword.Params params_) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");
		// A null Params is rejected instead of being written as JSON null.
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
		// 66 is the exact length: 21 for "GeneratedJsonAdapter(", 44 for the type name and 1 for
		// the closing parenthesis.
		String builderAction = new StringBuilder(66).append("GeneratedJsonAdapter(")
				.append("Organisation_DisableEnforceNoPassword.Params")
				.append(')').toString();
		Intrinsics.checkNotNullExpressionValue(builderAction, "StringBuilder(capacity).\u2026builderAction).toString()");
		return builderAction;
	}
}
