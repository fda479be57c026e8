/*
 * Converts Organisation_EnableShowNotManagedBanner to and from a JSON object with the keys
 * "params" and "client_req_id", passing each value to an adapter obtained from the Moshi instance.
 * fromJson reads the keys in any order and records in a bit mask whether client_req_id was read.
 * It then builds the object either with the primary constructor or, when the id is absent, with a
 * reflective defaults constructor that is looked up once and cached. toJson writes the same two
 * keys in a fixed order.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Organisation_EnableShowNotManagedBannerJsonAdapter(moshi: Moshi) :
		JsonAdapter<Organisation_EnableShowNotManagedBanner>() {
	private val options: JsonReader.Options = JsonReader.Options.of("params",
			"client_req_id")

	private val paramsAdapter: JsonAdapter<Organisation_EnableShowNotManagedBanner.Params> =
			moshi.adapter(Organisation_EnableShowNotManagedBanner.Params::class.java,
			emptySet(), "params")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"client_req_id")

	@Volatile
	private var constructorRef: Constructor<Organisation_EnableShowNotManagedBanner>? = null

	override fun fromJson(reader: JsonReader): Organisation_EnableShowNotManagedBanner {
		var params: Organisation_EnableShowNotManagedBanner.Params? = null
		var clientReqId: String? = null
		// Starts with every bit set. Bit 1 (value 2) stands for client_req_id, and a set bit tells
		// the defaults constructor to supply that argument itself.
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
					// Example: -1 and the inverse of 2 gives -3, which equals 0xfffffffd, so an id
					// present in the JSON selects the direct constructor below.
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
		// params has no default, so a missing params throws missingProperty on both branches. An
		// explicit JSON null for either key has already thrown unexpectedNull inside the loop.
		return if (mask0 == 0xfffffffd.toInt()) {
			Organisation_EnableShowNotManagedBanner(
					params = params ?: throw Util.missingProperty("params", "params",
							reader),
					client_req_id = clientReqId as String)
		} else {
			// Reached only when the mask is still -1. clientReqId is then null, and the defaults
			// constructor substitutes the class's own default id. Because the cache field is
			// volatile, concurrent callers at worst repeat the lookup.
			val localConstructor: Constructor<Organisation_EnableShowNotManagedBanner> =
					this.constructorRef ?:
					Organisation_EnableShowNotManagedBanner::class.java.getDeclaredConstructor(
					Organisation_EnableShowNotManagedBanner.Params::class.java, 
			String::class.java,
					Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			localConstructor.newInstance(
					params ?: throw Util.missingProperty("params", "params", reader), 
			clientReqId,
					mask0, null)
		}
	}

	override fun toJson(writer: JsonWriter,
			value_: Organisation_EnableShowNotManagedBanner?) {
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
			buildString(61) {
				append("GeneratedJsonAdapter(").append("Organisation_EnableShowNotManagedBanner").append(')')
			}
}
