/*
 * Converts Message_Edit.Params to and from a JSON object with six keys: conversation_id,
 * message_nr, message, subject, attachment_urls and from_message_nr. Field adapters are resolved
 * once in the constructor and kept in final fields. fromJson reads the keys in any order, skipping
 * unknown ones, and keeps the values in locals. After the object closes, it requires
 * conversation_id, message_nr and message to be present and non-null, while subject, the URL list
 * and from_message_nr may be null. toJson writes all six keys in a fixed order.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Message_Edit_ParamsJsonAdapter extends JsonAdapter<Message_Edit.Params> {
    /**
     * Index order used by fromJson: 0 conversation_id, 1 message_nr, 2 message, 3 subject, 4
     * attachment_urls, 5 from_message_nr; changing the order means changing every index test.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> conversationIdAdapter;

    private final JsonAdapter<Long> messageNrAdapter;

    private final JsonAdapter<String> subjectAdapter;

    /**
     * Adapter for a JSON array of strings, read into a List<String>.
     */
    private final JsonAdapter<List<String>> attachmentUrlsAdapter;

    private final JsonAdapter<Long> fromMessageNrAdapter;

    public Message_Edit_ParamsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "message_nr", "message", "subject", "attachment_urls", "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(options, "of(...)");
        this.options = options;
        JsonAdapter conversationIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        Intrinsics.checkNotNullExpressionValue(conversationIdAdapter, "adapter(...)");
        this.conversationIdAdapter = conversationIdAdapter;
        JsonAdapter messageNrAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "message_nr");
        Intrinsics.checkNotNullExpressionValue(messageNrAdapter, "adapter(...)");
        this.messageNrAdapter = messageNrAdapter;
        JsonAdapter subjectAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "subject");
        Intrinsics.checkNotNullExpressionValue(subjectAdapter, "adapter(...)");
        this.subjectAdapter = subjectAdapter;
        // Types.newParameterizedType builds the List<String> type, so Moshi resolves an adapter
        // for the element type instead of a raw List.
        JsonAdapter attachmentUrlsAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "attachment_urls");
        Intrinsics.checkNotNullExpressionValue(attachmentUrlsAdapter, "adapter(...)");
        this.attachmentUrlsAdapter = attachmentUrlsAdapter;
        JsonAdapter fromMessageNrAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "from_message_nr");
        Intrinsics.checkNotNullExpressionValue(fromMessageNrAdapter, "adapter(...)");
        this.fromMessageNrAdapter = fromMessageNrAdapter;
    }

    @Override
    public Message_Edit.Params fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        Long messageNr = null;
        String conversationId = null;
        String message = null;
        String subject = null;
        List<String> attachmentUrls = null;
        Long fromMessageNr = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            // A key not in the table yields -1; its name and full value are consumed so parsing
            // continues at the next key.
            if (index == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (index != 0) {
                if (index == 1) {
                    // message_nr must not be null; a duplicate key overwrites the earlier value
                    // and is checked again.
                    messageNr = this.messageNrAdapter.fromJson(jsonReader);
                    if (messageNr == null) {
                        JsonDataException exception = Util.unexpectedNull("message_nr", "message_nr", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                } else if (index != 2) {
                    // Indexes 3 to 5 are the optional fields: each is assigned without a null
                    // check, so JSON null and an absent key both leave the local null.
                    if (index == 3) {
                        subject = this.subjectAdapter.fromJson(jsonReader);
                    } else if (index == 4) {
                        attachmentUrls = this.attachmentUrlsAdapter.fromJson(jsonReader);
                    } else if (index == 5) {
                        fromMessageNr = this.fromMessageNrAdapter.fromJson(jsonReader);
                    }
                } else {
                    // message is read with the String adapter stored for conversation_id, which
                    // yields the same String type. Unlike the other edit adapters, a null message
                    // is rejected here at once.
                    message = this.conversationIdAdapter.fromJson(jsonReader);
                    if (message == null) {
                        JsonDataException exception = Util.unexpectedNull("message", "message", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                        throw exception;
                    }
                }
            } else {
                // conversation_id is required; a JSON null fails here, and an absent key is
                // reported after the loop.
                conversationId = this.conversationIdAdapter.fromJson(jsonReader);
                if (conversationId == null) {
                    JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(...)");
                    throw exception;
                }
            }
        }
        jsonReader.endObject();
        // Required keys are checked as conversation_id, then message_nr, then message, so an
        // object with only conversation_id and message_nr fails naming message.
        if (conversationId == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        } else if (messageNr != null) {
            // The number is unboxed only after its null check, so longValue cannot meet a null
            // here.
            long longValue = messageNr.longValue();
            if (message != null) {
                return new Message_Edit.Params(conversationId, longValue, message, subject, attachmentUrls, fromMessageNr);
            }
            JsonDataException exception = Util.missingProperty("message", "message", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        } else {
            JsonDataException exception = Util.missingProperty("message_nr", "message_nr", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(...)");
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Message_Edit.Params params) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null Params throws here before the object is opened.
        Objects.requireNonNull(params, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("conversation_id");
        this.conversationIdAdapter.toJson(jsonWriter, params.getConversation_id());
        jsonWriter.name("message_nr");
        this.messageNrAdapter.toJson(jsonWriter, Long.valueOf(params.getMessage_nr()));
        jsonWriter.name("message");
        // Written with the same String adapter that fromJson used for message, and placed in the
        // same key order as the table.
        this.conversationIdAdapter.toJson(jsonWriter, params.getMessage());
        jsonWriter.name("subject");
        this.subjectAdapter.toJson(jsonWriter, params.getSubject());
        jsonWriter.name("attachment_urls");
        this.attachmentUrlsAdapter.toJson(jsonWriter, params.getAttachment_urls());
        jsonWriter.name("from_message_nr");
        this.fromMessageNrAdapter.toJson(jsonWriter, params.getFrom_message_nr());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // Capacity 41 is the exact length: 21 for "GeneratedJsonAdapter(", 19 for
        // "Message_Edit.Params" and 1 for ')'.
        String text = new StringBuilder(41).append("GeneratedJsonAdapter(").append("Message_Edit.Params").append(')')
                .toString();
        Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(capacity).\u2026builderAction).toString()");
        return text;
    }
}
