/*
 * Converts Conv_MarkUnread.Params to and from a JSON object with a required string
 * conversation_id, a required long inbox_message_nr, and two optional longs, old_message_nr and
 * from_message_nr. The constructor resolves the key options and three Moshi adapters, and the two
 * optional keys share one of them. While reading, fromJson keeps each recognised value in a local
 * and discards unknown keys. It then validates conversation_id and then inbox_message_nr before
 * constructing Params. toJson emits every key, optional ones included, in the same order as the
 * options.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

public final class Conv_MarkUnread_ParamsJsonAdapter extends JsonAdapter<Conv_MarkUnread.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * This adapter is requested for the primitive long type because inbox_message_nr cannot be
     * omitted or null.
     */
    private final JsonAdapter<Long> inboxMessageNrAdapter;
    /**
     * A single boxed Long adapter handles both old_message_nr and from_message_nr, and both may be
     * null.
     */
    private final JsonAdapter<Long> nullableLongAdapter;

    public Conv_MarkUnread_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options of = JsonReader.Options.of("conversation_id", "inbox_message_nr", "old_message_nr", "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(of, "of(...)");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
        JsonAdapter<Long> adapter2 = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "inbox_message_nr");
        Intrinsics.checkNotNullExpressionValue(adapter2, "adapter(...)");
        this.inboxMessageNrAdapter = adapter2;
        JsonAdapter<Long> adapter3 = moshi.adapter(Long.class, SetsKt.emptySet(), "old_message_nr");
        Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
        this.nullableLongAdapter = adapter3;
    }

    @Override
    public Conv_MarkUnread.Params fromJson(JsonReader reader) throws IOException {
        Long l;
        Long l2;
        Long l3;
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // The locals are assigned out of key order: str is conversation_id, l6 is
        // inbox_message_nr, l5 is old_message_nr and l4 is from_message_nr. All start as null,
        // meaning not yet seen.
        Long l4 = null;
        String str = null;
        Long l5 = null;
        Long l6 = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            if (selectName == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (selectName != 0) {
                if (selectName != 1) {
                    if (selectName != 2) {
                        if (selectName != 3) {
                            continue;
                        } else {
                            // An optional value may be null. If the key appears twice, the last
                            // occurrence wins, even when it is null.
                            l4 = this.nullableLongAdapter.fromJson(reader);
                        }
                    } else {
                        l5 = this.nullableLongAdapter.fromJson(reader);
                    }
                } else {
                    Long l7 = this.inboxMessageNrAdapter.fromJson(reader);
                    // A null inbox_message_nr is refused at once, naming the key and reader path,
                    // rather than surfacing later as a missing property.
                    if (l7 == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("inbox_message_nr", "inbox_message_nr", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(...)");
                        throw unexpectedNull;
                    }
                    l6 = l7;
                }
            } else {
                str = this.conversationIdAdapter.fromJson(reader);
                if (str == null) {
                    JsonDataException unexpectedNull2 = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "unexpectedNull(...)");
                    throw unexpectedNull2;
                }
            }
        }
        reader.endObject();
        String str2 = str;
        // Validation runs after endObject, conversation_id before inbox_message_nr, so an object
        // lacking both reports only conversation_id.
        if (str2 == null) {
            JsonDataException missingProperty = Util.missingProperty("conversation_id", "conversation_id", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(...)");
            throw missingProperty;
        }
        Long l8 = l6;
        if (l8 != null) {
            l = l8;
            l3 = l5;
            l2 = l4;
        } else {
            JsonDataException missingProperty2 = Util.missingProperty("inbox_message_nr", "inbox_message_nr", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "missingProperty(...)");
            throw missingProperty2;
        }
        // The constructor order is conversation_id, inbox_message_nr, old_message_nr,
        // from_message_nr. For example,
        // {"old_message_nr":5,"conversation_id":"c","inbox_message_nr":9} sets l5=5 and l6=9 and
        // leaves l4 null, giving Params("c", 9, 5, null).
        return new Conv_MarkUnread.Params(str2, l.longValue(), l3, l2);
    }

    @Override
    public void toJson(JsonWriter writer, Conv_MarkUnread.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getConversation_id());
            writer.name("inbox_message_nr");
            // inbox_message_nr is held as a primitive and is boxed here. The two optional values
            // below go to the nullable adapter as they are, null included.
            this.inboxMessageNrAdapter.toJson(writer, Long.valueOf(params.getInbox_message_nr()));
            writer.name("old_message_nr");
            this.nullableLongAdapter.toJson(writer, params.getOld_message_nr());
            writer.name("from_message_nr");
            this.nullableLongAdapter.toJson(writer, params.getFrom_message_nr());
            writer.endObject();
            return;
        }
        // Writing a null Params is refused, so callers that may hold null must use nullSafe() as
        // the message says.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(Conv_MarkUnread.Params)";
    }
}
