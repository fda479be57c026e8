package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import runtime.Intrinsics;

import json.JsonAdapter;
import json.JsonReader;
import json.JsonWriter;
import json.Moshi;

import collections.SetsKt;

public final class Conv_EnableDoneNotifications_ParamsJsonAdapter extends JsonAdapter<Conv_EnableDoneNotifications.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_EnableDoneNotifications_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.f(moshi, "moshi");
        // The index returned in fromJson is the name's position here; conversation_id is 0 and the
        // only known name.
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        Intrinsics.e(options, "of(...)");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.b(), "conversation_id");
        Intrinsics.e(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
    }

    @Override
    public Conv_EnableDoneNotifications.Params fromJson(JsonReader reader) {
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
                    // An explicit JSON null is not accepted for conversation_id and throws a
                    // JsonDataException here.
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
        // If conversation_id never appeared, it is still null here and a missing-property
        // JsonDataException follows. Duplicate names keep the last value.
        if (conversationId != null) {
            return new Conv_EnableDoneNotifications.Params(conversationId);
        }
        JsonDataException exception = Util.n("conversation_id", "conversation_id", reader);
        Intrinsics.e(exception, "missingProperty(...)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_EnableDoneNotifications.Params value) {
        Intrinsics.f(writer, "writer");
        // Null input cannot be serialized; wrap the adapter with nullSafe() to allow it.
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
        // 57 = 21 for the prefix + 35 for "Conv_EnableDoneNotifications.Params" + 1 for ')'.
        String sb = new StringBuilder(57).append("GeneratedJsonAdapter(").append("Conv_EnableDoneNotifications.Params").append(')').toString();
        Intrinsics.e(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
