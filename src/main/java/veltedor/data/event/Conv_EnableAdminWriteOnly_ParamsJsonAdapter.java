package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import runtime.Intrinsics;

import json.JsonAdapter;
import json.JsonReader;
import json.JsonWriter;
import json.Moshi;

import collections.SetsKt;

public final class Conv_EnableAdminWriteOnly_ParamsJsonAdapter extends JsonAdapter<Conv_EnableAdminWriteOnly.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_EnableAdminWriteOnly_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.f(moshi, "moshi");
        // The order of names fixes the index checked in fromJson; conversation_id is index 0 and
        // the only known name.
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        Intrinsics.e(options, "of(...)");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.b(), "conversation_id");
        Intrinsics.e(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
    }

    @Override
    public Conv_EnableAdminWriteOnly.Params fromJson(JsonReader reader) {
        Intrinsics.f(reader, "reader");
        reader.d();
        String conversationId = null;
        while (reader.x()) {
            int index = reader.p0(this.options);
            if (index != -1) {
                if (index != 0) {
                    continue;
                } else {
                    conversationId = this.conversationIdAdapter.fromJson(reader);
                    // A JSON null for conversation_id is rejected immediately with a
                    // JsonDataException.
                    if (conversationId == null) {
                        JsonDataException exception = Util.v("conversation_id", "conversation_id", reader);
                        Intrinsics.e(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                }
            } else {
                // unknown name: skip it and its value
                reader.v0();
                reader.w0();
            }
        }
        reader.n();
        // Null after the loop means conversation_id was missing. When the name occurs more than
        // once, the last value is kept.
        if (conversationId != null) {
            return new Conv_EnableAdminWriteOnly.Params(conversationId);
        }
        JsonDataException exception = Util.n("conversation_id", "conversation_id", reader);
        Intrinsics.e(exception, "missingProperty(...)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_EnableAdminWriteOnly.Params value) {
        Intrinsics.f(writer, "writer");
        // Writing a null Params throws; nullSafe() is needed for nullable values.
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.h();
        writer.I("conversation_id");
        this.conversationIdAdapter.toJson(writer, value.a());
        writer.D();
    }

    @Override
    public String toString() {
        // 54 = 21 for "GeneratedJsonAdapter(" + 32 for the class name + 1 for ')'.
        String sb = new StringBuilder(54).append("GeneratedJsonAdapter(").append("Conv_EnableAdminWriteOnly.Params").append(')').toString();
        Intrinsics.e(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
