package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import runtime.Intrinsics;

import json.JsonAdapter;
import json.JsonReader;
import json.JsonWriter;
import json.Moshi;

import collections.SetsKt;

public final class Conv_EnableNotifications_ParamsJsonAdapter extends JsonAdapter<Conv_EnableNotifications.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_EnableNotifications_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.f(moshi, "moshi");
        // The position in this list is the index compared in fromJson; 0 is conversation_id, the
        // only known name.
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        Intrinsics.e(options, "of(...)");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.b(), "conversation_id");
        Intrinsics.e(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
    }

    @Override
    public Conv_EnableNotifications.Params fromJson(JsonReader reader) {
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
                    // A JSON null for conversation_id throws a JsonDataException here, before the
                    // loop continues.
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
        // Reaching here with null means the field was absent, which is also a JsonDataException.
        // If the name repeats, the last value wins.
        if (conversationId != null) {
            return new Conv_EnableNotifications.Params(conversationId);
        }
        JsonDataException exception = Util.n("conversation_id", "conversation_id", reader);
        Intrinsics.e(exception, "missingProperty(...)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_EnableNotifications.Params value) {
        Intrinsics.f(writer, "writer");
        // A null value throws; callers need nullSafe() to write null.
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
        // 53 = 21 for the prefix + 31 for the class name + 1 for ')'.
        String sb = new StringBuilder(53).append("GeneratedJsonAdapter(").append("Conv_EnableNotifications.Params").append(')').toString();
        Intrinsics.e(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
