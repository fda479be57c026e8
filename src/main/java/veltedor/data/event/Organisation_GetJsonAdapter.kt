/*
 * Maps Organisation_Get to and from JSON using two keys, "params" and "client_req_id", with
 * sub-adapters taken from the Moshi instance. fromJson tracks the defaulted client_req_id in a bit
 * mask. If the id was read, it calls the primary constructor; otherwise it calls the cached
 * reflective defaults constructor, which fills in the id. toJson writes both keys and nothing
 * else.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Organisation_GetJsonAdapter(moshi: Moshi) : JsonAdapter<Organisation_Get>() {
	private val options: JsonReader.Options = JsonReader.Options.of("params", "client_req_id")

	private val paramsAdapter: JsonAdapter<Organisation_Get.Params> =
			moshi.adapter(Organisation_Get.Params::class.java, emptySet(), "params")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"client_req_id")

	@Volatile
	private var constructorRef: Constructor<Organisation_Get>? = null

	override fun fromJson(reader: JsonReader): Organisation_Get {
		var params: Organisation_Get.Params? = null
		var clientReqId: String? = null
		// -1 means no defaulted argument has been supplied yet. Reading client_req_id clears bit
		// 1, leaving -3.
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
							"params", "params", reader)
				}
				1 -> {
					clientReqId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
							"client_req_id", "client_req_id", reader)
					mask0 = mask0 and 0x00000002.inv()
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A mask of -3 proves the id was read, so the cast to String cannot fail. A missing params
		// still throws missingProperty.
		return if (mask0 == 0xfffffffd.toInt()) {
			Organisation_Get(
					params = params ?: throw Util.missingProperty("params", "params",
							reader),
					client_req_id = clientReqId as String)
		} else {
			// The constructor is found once and stored. Later calls reuse it, and a race between
			// threads only repeats the lookup.
			val localConstructor: Constructor<Organisation_Get> = this.constructorRef ?:
					Organisation_Get::class.java.getDeclaredConstructor(Organisation_Get.Params::class.java, 
			String::class.java,
					Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			localConstructor.newInstance(
					params ?: throw Util.missingProperty("params", "params", reader), 
			clientReqId,
					mask0, null)
		}
	}

	override fun toJson(writer: JsonWriter, value_: Organisation_Get?) {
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

	override fun toString(): String =
			buildString(38) {
				append("GeneratedJsonAdapter(").append("Organisation_Get").append(')')
			}
}
