/*
 * Converts Conv_MarkRead.Params to and from a JSON object with four keys: a required string
 * conversation_id, a required long show_message_nr, and two optional longs, old_message_nr and
 * from_message_nr. The constructor prepares the key options and three Moshi adapters, one of which
 * handles both optional keys. fromJson collects each matched value into a local and skips unknown
 * keys. It then checks the two required keys, conversation_id first, before building Params.
 * toJson writes all four keys in the order listed in the options.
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

public final class Conv_MarkRead_ParamsJsonAdapter extends JsonAdapter<Conv_MarkRead.Params> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> conversationIdAdapter;
    /**
     * This adapter is looked up for the primitive long type because show_message_nr is required.
     * fromJson still treats a null result as an error.
     */
    private final JsonAdapter<Long> showMessageNrAdapter;
    /**
     * Both old_message_nr and from_message_nr use this boxed Long adapter, so either key may carry
     * a number or null.
     */
    private final JsonAdapter<Long> nullableLongAdapter;

    public Conv_MarkRead_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options of = JsonReader.Options.of("conversation_id", "show_message_nr", "old_message_nr", "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(of, "of(...)");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(adapter, "adapter(...)");
        this.conversationIdAdapter = adapter;
        JsonAdapter<Long> adapter2 = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "show_message_nr");
        Intrinsics.checkNotNullExpressionValue(adapter2, "adapter(...)");
        this.showMessageNrAdapter = adapter2;
        JsonAdapter<Long> adapter3 = moshi.adapter(Long.class, SetsKt.emptySet(), "old_message_nr");
        Intrinsics.checkNotNullExpressionValue(adapter3, "adapter(...)");
        this.nullableLongAdapter = adapter3;
    }

    @Override
    public Conv_MarkRead.Params fromJson(JsonReader reader) throws IOException {
        Long l;
        Long l2;
        Long l3;
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // The locals do not follow key order: str holds conversation_id, l6 show_message_nr, l5
        // old_message_nr and l4 from_message_nr. Each stays null until its key is read.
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
                            // Optional keys accept JSON null. A later duplicate key replaces the
                            // earlier value, even when that replaces a number with null.
                            l4 = this.nullableLongAdapter.fromJson(reader);
                        }
                    } else {
                        l5 = this.nullableLongAdapter.fromJson(reader);
                    }
                } else {
                    Long l7 = this.showMessageNrAdapter.fromJson(reader);
                    // A null show_message_nr is rejected here, with the key name and reader path,
                    // so it cannot pass as a missing key.
                    if (l7 == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("show_message_nr", "show_message_nr", reader);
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
        // Required keys are checked only after endObject, in a fixed order, so an object lacking
        // both keys reports conversation_id.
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
            JsonDataException missingProperty2 = Util.missingProperty("show_message_nr", "show_message_nr", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "missingProperty(...)");
            throw missingProperty2;
        }
        // The arguments go in the order conversation_id, show_message_nr, old_message_nr,
        // from_message_nr. For example,
        // {"conversation_id":"c","show_message_nr":7,"from_message_nr":3} leaves l6=7, l5=null and
        // l4=3, giving Params("c", 7, null, 3).
        return new Conv_MarkRead.Params(str2, l.longValue(), l3, l2);
    }

    @Override
    public void toJson(JsonWriter writer, Conv_MarkRead.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (params != null) {
            writer.beginObject();
            writer.name("conversation_id");
            this.conversationIdAdapter.toJson(writer, params.getConversation_id());
            writer.name("show_message_nr");
            // The primitive show_message_nr is boxed for the adapter. The optional values are
            // passed as they are, so a null one goes to the nullable adapter to write.
            this.showMessageNrAdapter.toJson(writer, Long.valueOf(params.getShow_message_nr()));
            writer.name("old_message_nr");
            this.nullableLongAdapter.toJson(writer, params.getOld_message_nr());
            writer.name("from_message_nr");
            this.nullableLongAdapter.toJson(writer, params.getFrom_message_nr());
            writer.endObject();
            return;
        }
        // Only a non-null Params can be written; a caller holding a possibly null value needs the
        // nullSafe() wrapper that the message names.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(Conv_MarkRead.Params)";
    }
}
