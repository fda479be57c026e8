/*
 * Converts a load-previous request's parameters between a JSON object and a
 * Message_LoadPrevious.Params value. The object has two keys: conversation_id as a string and
 * message_nr as a long. The constructor looks up the key table and both delegate adapters once
 * from the Moshi instance. fromJson and toJson reuse them on every call, so one instance serves
 * any number of reads and writes. Reading takes keys in any order, drops unknown ones, and fails
 * unless both keys end up with a non-null value.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Message_LoadPrevious_ParamsJsonAdapter extends JsonAdapter<Message_LoadPrevious.Params> {
    /**
     * The order of this table fixes what selectName returns: 0 for conversation_id, 1 for
     * message_nr, and -1 for any other name.
     */
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<Long> longAdapter;

    public Message_LoadPrevious_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of(new String[]{"conversation_id", "message_nr"});
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "adapter(...)");
        this.stringAdapter = stringAdapter;
        // Long.TYPE asks Moshi for the primitive long adapter, in contrast to the boxed Long
        // adapter that other adapters in this package use for optional numbers.
        JsonAdapter longAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        Intrinsics.checkNotNullExpressionValue(longAdapter, "adapter(...)");
        this.longAdapter = longAdapter;
    }

    /**
     * Reads one object. Example: {"extra":true,"message_nr":42,"conversation_id":"c1"} skips
     * extra, stores 42, then stores "c1", and returns Params("c1", 42). A repeated key overwrites
     * the earlier value, so the last occurrence wins.
     */
    @Override
    public Message_LoadPrevious.Params fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Both start as null, so after the loop a null means the key never appeared.
        String conversationId = null;
        Long messageNr = null;
        while (reader.hasNext()) {
            int index = reader.selectName(options);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        continue;
                    }
                    messageNr = longAdapter.fromJson(reader);
                    if (messageNr == null) {
                        JsonDataException e = Util.unexpectedNull("message_nr", "message_nr", reader);
                        Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                        throw e;
                    }
                    continue;
                }
                conversationId = stringAdapter.fromJson(reader);
                if (conversationId == null) {
                    JsonDataException e = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(...)");
                    throw e;
                }
                continue;
            } else {
                // For an unknown key, the name and its whole value (nested or not) must both be
                // consumed, or the next selectName would find a value where it expects a name.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // These checks run after endObject in this order, so an object missing both keys reports
        // conversation_id.
        if (conversationId == null) {
            JsonDataException e = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        }
        if (messageNr == null) {
            JsonDataException e = Util.missingProperty("message_nr", "message_nr", reader);
            Intrinsics.checkNotNullExpressionValue(e, "missingProperty(...)");
            throw e;
        }
        return new Message_LoadPrevious.Params(conversationId, messageNr);
    }

    @Override
    public void toJson(JsonWriter writer, Message_LoadPrevious.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params is refused rather than written as JSON null; a caller that needs null
        // output must wrap this adapter with nullSafe().
        if (params == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("conversation_id");
        stringAdapter.toJson(writer, params.getConversation_id());
        writer.name("message_nr");
        longAdapter.toJson(writer, params.getMessage_nr());
        writer.endObject();
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(Message_LoadPrevious.Params)";
    }
}
