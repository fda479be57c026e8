/*
 * Serializes Account_DisableFullPrivacy to a JSON object of params and client_req_id and parses it
 * back, using one Moshi adapter per field type. Parsing tolerates any key order and extra keys. It
 * fails if params is absent or either value is null, and lets the data class generate
 * client_req_id when that key is absent. The output holds exactly those two keys in that order.
 */
package veltedor.data.event

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class Account_DisableFullPrivacyJsonAdapter(moshi: Moshi) :
    JsonAdapter<Account_DisableFullPrivacy>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params",
      "client_req_id")

  private val paramsAdapter: JsonAdapter<Account_DisableFullPrivacy.Params> =
      moshi.adapter<Account_DisableFullPrivacy.Params>(Account_DisableFullPrivacy.Params::class.java,
      emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Account_DisableFullPrivacy>? = null

  override fun fromJson(reader: JsonReader): Account_DisableFullPrivacy {
    var params: Account_DisableFullPrivacy.Params? = null
    var clientReqId: String? = null
    // Bit 1 tracks client_req_id. Left set, it asks the synthetic constructor for the default;
    // cleared, it means the value was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // params
          params = paramsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("params", "params", reader)
        }
        1 -> {
          // client_req_id
          clientReqId = stringAdapter.fromJson(reader) ?: throw
              // A null id is an error rather than a request for the default, and only an absent
              // key yields a generated one.
              Util.unexpectedNull("client_req_id", "client_req_id", reader)
          // mask is inverted
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Equality with -3 checks that the single defaultable parameter was supplied, so the cast
    // below cannot fail.
    return if (mask0 == -3) {
      Account_DisableFullPrivacy(
            params = params ?: throw Util.missingProperty("params", "params", reader),
            client_req_id = clientReqId as String
        )
    } else {
      // The lookup matches Kotlin's default-argument constructor: the two fields, an Int mask and
      // the marker type.
      val localConstructor: Constructor<Account_DisableFullPrivacy> = this.constructorRef ?:
          Account_DisableFullPrivacy::class.java.getDeclaredConstructor(Account_DisableFullPrivacy.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Account_DisableFullPrivacy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, value_.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, value_.client_req_id)
    writer.endObject()
  }

  /**
   * 48 is 21 + 26 + 1, for the prefix, the class name and the closing parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("Account_DisableFullPrivacy").append(')') }
}
