package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import runtime.Intrinsics;

import json.JsonAdapter;
import json.JsonReader;
import json.JsonWriter;
import json.Moshi;

import collections.SetsKt;

public final class Conv_EndWriting_ParamsJsonAdapter extends JsonAdapter<Conv_EndWriting.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;

    public Conv_EndWriting_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.f(moshi, "moshi");
        // The index in fromJson is the name's position in this list; conversation_id is 0.
        JsonReader.Options options = JsonReader.Options.of("conversation_id");
        Intrinsics.e(options, "of(...)");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.b(), "conversation_id");
        Intrinsics.e(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
    }

    @Override
    public Conv_EndWriting.Params fromJson(JsonReader reader) {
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
                    // An explicit JSON null for conversation_id is rejected here with a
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
        // Null here means the field was never present. A repeated name overwrites the earlier
        // value.
        if (conversationId != null) {
            return new Conv_EndWriting.Params(conversationId);
        }
        JsonDataException exception = Util.n("conversation_id", "conversation_id", reader);
        Intrinsics.e(exception, "missingProperty(...)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter writer, Conv_EndWriting.Params value) {
        Intrinsics.f(writer, "writer");
        // Null Params throws instead of writing JSON null; use nullSafe() for that.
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
        // 44 = 21 for the prefix + 22 for "Conv_EndWriting.Params" + 1 for ')'.
        String sb = new StringBuilder(44).append("GeneratedJsonAdapter(").append("Conv_EndWriting.Params").append(')').toString();
        Intrinsics.e(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
