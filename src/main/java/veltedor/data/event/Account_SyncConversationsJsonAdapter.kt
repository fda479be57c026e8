/*
 * Serializes Account_SyncConversations to a JSON object with params and client_req_id and parses
 * it back. Parsing walks the object's names once, hands nested values to the Params and String
 * adapters from Moshi, and skips names it does not know. Construction then depends on whether
 * client_req_id was seen; if it was not, parsing falls back to a reflectively obtained constructor
 * that generates the id. Writing always emits both keys, params first.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class Account_SyncConversationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<Account_SyncConversations>() {
  /**
   * The order of these names fixes the indices used by the when in fromJson; reordering them would
   * swap the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")
  private val paramsAdapter: JsonAdapter<Account_SyncConversations.Params> =
      moshi.adapter(Account_SyncConversations.Params::class.java, emptySet(), "params")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  /**
   * Shared by every parse on this adapter instance, so the cost of the reflective lookup is paid
   * once.
   */
  @Volatile
  private var constructorRef: Constructor<Account_SyncConversations>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("Account_SyncConversations").append(')')
  }

  override fun fromJson(reader: JsonReader): Account_SyncConversations {
    var params: Account_SyncConversations.Params? = null
    var clientReqId: String? = null
    // Bit 1 is cleared once client_req_id has been read; otherwise its default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params", "params",
              reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("client_req_id", "client_req_id", reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == -3) {
      Account_SyncConversations(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        client_req_id = clientReqId as String
      )
    } else {
      // With mask0 still -1, bit 1 is set, so the defaults constructor discards the null
      // clientReqId and evaluates EventTypes.generateId() instead.
      val localConstructor: Constructor<Account_SyncConversations> = this.constructorRef ?:
          Account_SyncConversations::class.java.getDeclaredConstructor(Account_SyncConversations.Params::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Account_SyncConversations?) {
    // A null value is rejected here; calling nullSafe() on this adapter is needed to write JSON
    // null.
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
}
