/*
 * Converts Conv_UploadExternal.Params to and from a JSON object with six fields. Three of them are
 * required strings: conversation_id, file_url and file_name. The other three are nullable:
 * file_size (a number), file_origin and upload_id. The constructor fetches three adapters, and
 * fields of the same type share one, so the two string adapters each serve more than one key.
 * fromJson gathers values in any order, skips unknown names, and validates the required fields
 * after endObject. toJson writes all six names in table order.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.internal.Util;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

public final class Conv_UploadExternal_ParamsJsonAdapter extends JsonAdapter<Conv_UploadExternal.Params> {
    private final JsonReader.Options options;

    /**
     * Serves conversation_id, file_url and file_name alike; the key passed when it is fetched is
     * only a label for Moshi.
     */
    private final JsonAdapter<String> stringAdapter;

    private final JsonAdapter<Long> fileSizeAdapter;

    /**
     * Also used for upload_id, because both fields are nullable strings.
     */
    private final JsonAdapter<String> fileOriginAdapter;

    public Conv_UploadExternal_ParamsJsonAdapter(Moshi moshi) {
        super();
        // Branch indexes 0 to 5 in fromJson follow this order exactly.
        JsonReader.Options options = JsonReader.Options.of("conversation_id", "file_url", "file_name", "file_size", "file_origin", "upload_id");
        this.options = options;
        JsonAdapter stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "conversation_id");
        this.stringAdapter = stringAdapter;
        JsonAdapter fileSizeAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "file_size");
        this.fileSizeAdapter = fileSizeAdapter;
        JsonAdapter fileOriginAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "file_origin");
        this.fileOriginAdapter = fileOriginAdapter;
    }

    @Override
    public Conv_UploadExternal.Params fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String conversationId = null;
        String fileUrl = null;
        String fileName = null;
        Long fileSize = null;
        String fileOrigin = null;
        String uploadId = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // Matched names are handled first here, and the skip branch comes last.
            if (index != -1) {
                if (index == 0) {
                    // Each of the three required strings gets its own unexpectedNull check, which
                    // names that field.
                    conversationId = this.stringAdapter.fromJson(reader);
                    if (conversationId == null) {
                        JsonDataException exception = Util.unexpectedNull("conversation_id", "conversation_id", reader);
                        throw exception;
                    }
                } else if (index == 1) {
                    fileUrl = this.stringAdapter.fromJson(reader);
                    if (fileUrl == null) {
                        JsonDataException exception = Util.unexpectedNull("file_url", "file_url", reader);
                        throw exception;
                    }
                } else if (index == 2) {
                    fileName = this.stringAdapter.fromJson(reader);
                    if (fileName == null) {
                        JsonDataException exception = Util.unexpectedNull("file_name", "file_name", reader);
                        throw exception;
                    }
                } else if (index == 3) {
                    // No null checks for indexes 3 to 5; their nulls or absences pass straight
                    // into Params.
                    fileSize = this.fileSizeAdapter.fromJson(reader);
                } else if (index == 4) {
                    fileOrigin = this.fileOriginAdapter.fromJson(reader);
                } else if (index == 5) {
                    uploadId = this.fileOriginAdapter.fromJson(reader);
                }
            } else {
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // The required fields are checked in the order conversation_id, file_url, file_name, and
        // only the first missing one is reported. For example, {"file_name":"a"} fails on
        // conversation_id.
        if (conversationId == null) {
            JsonDataException exception = Util.missingProperty("conversation_id", "conversation_id", reader);
            throw exception;
        } else if (fileUrl == null) {
            JsonDataException exception = Util.missingProperty("file_url", "file_url", reader);
            throw exception;
        } else if (fileName != null) {
            return new Conv_UploadExternal.Params(conversationId, fileUrl, fileName, fileSize, fileOrigin, uploadId);
        } else {
            JsonDataException exception = Util.missingProperty("file_name", "file_name", reader);
            throw exception;
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Conv_UploadExternal.Params params) throws IOException {
        if (params != null) {
            jsonWriter.beginObject();
            jsonWriter.name("conversation_id");
            this.stringAdapter.toJson(jsonWriter, params.getConversation_id());
            jsonWriter.name("file_url");
            this.stringAdapter.toJson(jsonWriter, params.getFile_url());
            jsonWriter.name("file_name");
            this.stringAdapter.toJson(jsonWriter, params.getFile_name());
            jsonWriter.name("file_size");
            // A null file_size, file_origin or upload_id is handed to its adapter; the writer's
            // serializeNulls setting decides whether the name and null appear.
            this.fileSizeAdapter.toJson(jsonWriter, params.getFile_size());
            jsonWriter.name("file_origin");
            this.fileOriginAdapter.toJson(jsonWriter, params.getFile_origin());
            jsonWriter.name("upload_id");
            this.fileOriginAdapter.toJson(jsonWriter, params.getUpload_id());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        // 48 is 21 for the prefix, plus 26 for "Conv_UploadExternal.Params", plus 1 for ')'.
        StringBuilder sb = new StringBuilder(48);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Conv_UploadExternal.Params");
        sb.append(')');
        String result = sb.toString();
        return result;
    }
}
