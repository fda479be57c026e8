/*
 * Converts an upload Params to and from a JSON object using Moshi. The Params has two required
 * strings, file_url and file_name, and three optional fields: a Long file_size and the strings
 * file_origin and upload_id. The constructor resolves three adapters; fileUrlAdapter serves both
 * required strings and fileOriginAdapter both optional strings. fromJson collects each recognised
 * key into a local, skips unknown keys and checks the required pair after the object ends. toJson
 * writes all five keys in a fixed order.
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

public final class Account_UploadExternal_ParamsJsonAdapter extends JsonAdapter<Account_UploadExternal.Params> {
  private final JsonReader.Options options;
  /**
   * Reads and writes both file_url and file_name.
   */
  private final JsonAdapter<String> fileUrlAdapter;
  /**
   * Boxed Long, so an absent or null file_size stays null rather than becoming 0.
   */
  private final JsonAdapter<Long> fileSizeAdapter;
  /**
   * Reads and writes both file_origin and upload_id.
   */
  private final JsonAdapter<String> fileOriginAdapter;

  public Account_UploadExternal_ParamsJsonAdapter(Moshi moshi) {
    // Indexes 0 to 4 follow this order and are matched one by one by the branches in fromJson.
    this.options = JsonReader.Options.of("file_url", "file_name", "file_size", "file_origin", "upload_id");
    JsonAdapter<String> fileUrlAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "file_url");
    this.fileUrlAdapter = fileUrlAdapter;
    JsonAdapter<Long> fileSizeAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "file_size");
    this.fileSizeAdapter = fileSizeAdapter;
    JsonAdapter<String> fileOriginAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "file_origin");
    this.fileOriginAdapter = fileOriginAdapter;
  }

  @Override
  public Account_UploadExternal.Params fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String fileUrl = null;
    String fileName = null;
    Long fileSize = null;
    String fileOrigin = null;
    String uploadId = null;
    while (reader.hasNext()) {
      int i = reader.selectName(this.options);
      if (i == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (i == 0) {
        fileUrl = this.fileUrlAdapter.fromJson(reader);
        // A JSON null for a required string fails immediately, while the three optional fields
        // below accept null without a check.
        if (fileUrl == null) {
          JsonDataException unexpectedNull = Util.unexpectedNull("file_url", "file_url", reader);
          throw unexpectedNull;
        }
      } else if (i == 1) {
        fileName = this.fileUrlAdapter.fromJson(reader);
        if (fileName == null) {
          JsonDataException unexpectedNull = Util.unexpectedNull("file_name", "file_name", reader);
          throw unexpectedNull;
        }
      } else if (i == 2) {
        fileSize = this.fileSizeAdapter.fromJson(reader);
      } else if (i == 3) {
        fileOrigin = this.fileOriginAdapter.fromJson(reader);
      } else if (i == 4) {
        uploadId = this.fileOriginAdapter.fromJson(reader);
      }
    }
    reader.endObject();
    // Required keys are checked in order, file_url first and then file_name. For example,
    // {"file_url":"u"} passes here and fails on file_name below, and file_size, file_origin and
    // upload_id may all be missing.
    if (fileUrl == null) {
      JsonDataException missingProperty = Util.missingProperty("file_url", "file_url", reader);
      throw missingProperty;
    }
    if (fileName != null) {
      return new Account_UploadExternal.Params(fileUrl, fileName, fileSize, fileOrigin, uploadId);
    }
    JsonDataException missingProperty = Util.missingProperty("file_name", "file_name", reader);
    throw missingProperty;
  }

  @Override
  public void toJson(JsonWriter writer, Account_UploadExternal.Params params) throws IOException {
    // A null Params is refused, so writing null needs the adapter wrapped with nullSafe().
    if (params == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("file_url");
    this.fileUrlAdapter.toJson(writer, params.getFile_url());
    writer.name("file_name");
    this.fileUrlAdapter.toJson(writer, params.getFile_name());
    writer.name("file_size");
    this.fileSizeAdapter.toJson(writer, params.getFile_size());
    writer.name("file_origin");
    this.fileOriginAdapter.toJson(writer, params.getFile_origin());
    writer.name("upload_id");
    this.fileOriginAdapter.toJson(writer, params.getUpload_id());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 51 matches the final length: 21 prefix characters, 29 for the type name and 1 parenthesis.
    StringBuilder sb = new StringBuilder(51);
    sb.append("GeneratedJsonAdapter(");
    sb.append("Account_UploadExternal.Params");
    sb.append(')');
    String string = sb.toString();
    return string;
  }
}
