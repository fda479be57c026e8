/*
 * Converts Contact_HideContacts between its object form and a JSON object with "params" and
 * "client_req_id". Both values are parsed by adapters supplied by Moshi. A missing id is left for
 * the class default through a cached reflective constructor, while a missing or null params always
 * ends parsing with an exception.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class Contact_HideContactsJsonAdapter(moshi: Moshi) : JsonAdapter<Contact_HideContacts>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

  private val paramsAdapter: JsonAdapter<Contact_HideContacts.Params> =
      moshi.adapter(Contact_HideContacts.Params::class.java, emptySet(), "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_req_id")

  @Volatile
  private var constructorRef: Constructor<Contact_HideContacts>? = null

  /**
   * 42 = 21 for "GeneratedJsonAdapter(" + 20 for "Contact_HideContacts" + 1 for ")".
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("Contact_HideContacts").append(')')
  }

  override fun fromJson(reader: JsonReader): Contact_HideContacts {
    var params: Contact_HideContacts.Params? = null
    var clientReqId: String? = null
    // Bit 0 stands for params and bit 1 for client_req_id. Only bit 1 is ever cleared, because
    // params has no default and must be present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
              "params", reader)
        }
        1 -> {
          clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_req_id",
              "client_req_id", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -3) {
      // The cast `clientReqId as String` cannot fail here. This branch is reached only when bit 1
      // was cleared, and that happens only after a non-null id was read.
      return Contact_HideContacts(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        client_req_id = clientReqId as String
      )
    } else {
      val localConstructor: Constructor<Contact_HideContacts> = this.constructorRef ?:
          Contact_HideContacts::class.java.getDeclaredConstructor(Contact_HideContacts.Params::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // @Volatile makes the cached constructor visible to other threads. Two threads racing on
          // the first call only repeat the lookup.
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          params ?: throw Util.missingProperty("params", "params", reader),
          clientReqId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, contacts: Contact_HideContacts?) {
    // A null value is rejected here. Wrapping the adapter with nullSafe() makes Moshi write JSON
    // null instead.
    if (contacts == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("params")
    paramsAdapter.toJson(writer, contacts.params)
    writer.name("client_req_id")
    stringAdapter.toJson(writer, contacts.client_req_id)
    writer.endObject()
  }
}
