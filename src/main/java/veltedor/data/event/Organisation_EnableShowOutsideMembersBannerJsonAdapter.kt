/*
 * Reads and writes Organisation_EnableShowOutsideMembersBanner as a JSON object with "params" and
 * "client_req_id". Both values are handled by adapters obtained from Moshi. During parsing, a bit
 * mask tracks whether the defaulted client_req_id arrived, and that mask chooses how the instance
 * is constructed. Writing emits only those two keys, so urn, a body property, never appears in the
 * output.
 */
package veltedor.data.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Organisation_EnableShowOutsideMembersBannerJsonAdapter(moshi: Moshi) :
		JsonAdapter<Organisation_EnableShowOutsideMembersBanner>() {
	private val options: JsonReader.Options = JsonReader.Options.of("params",
			"client_req_id")

	private val paramsAdapter: JsonAdapter<Organisation_EnableShowOutsideMembersBanner.Params> =
			moshi.adapter(Organisation_EnableShowOutsideMembersBanner.Params::class.java,
					emptySet(), "params")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"client_req_id")

	@Volatile
	private var constructorRef: Constructor<Organisation_EnableShowOutsideMembersBanner>? = null

	override fun fromJson(reader: JsonReader): Organisation_EnableShowOutsideMembersBanner {
		var params: Organisation_EnableShowOutsideMembersBanner.Params? = null
		var clientReqId: String? = null
		// Bit 1 (value 2) is cleared only when client_req_id is read. The other bits stay set,
		// matching the shape the defaults constructor expects.
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			// If a key repeats, each occurrence is parsed again and the later value overwrites the
			// earlier one. Names outside the two options are skipped along with their values.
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
		// Example: input {"params":{...},"client_req_id":"x"} leaves the mask at -3 and takes this
		// branch. Input with params only leaves it at -1 and takes the else branch.
		return if (mask0 == 0xfffffffd.toInt()) {
			Organisation_EnableShowOutsideMembersBanner(
					params = params ?: throw Util.missingProperty("params", "params",
							reader),
					client_req_id = clientReqId as String)
		} else {
			// The argument list matches Kotlin's defaults constructor: the declared parameters,
			// then an int mask, then a marker. The mask makes it ignore the null id and generate
			// its own.
			val localConstructor: Constructor<Organisation_EnableShowOutsideMembersBanner> =
					this.constructorRef ?:
					Organisation_EnableShowOutsideMembersBanner::class.java.getDeclaredConstructor(
					Organisation_EnableShowOutsideMembersBanner.Params::class.java, 
			String::class.java,
					Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			localConstructor.newInstance(
					params ?: throw Util.missingProperty("params", "params", reader), 
			clientReqId,
					mask0, null)
		}
	}

	override fun toJson(writer: JsonWriter,
			value_: Organisation_EnableShowOutsideMembersBanner?) {
		if (value_ == null) {
			// Only a null value_ is rejected here. Nullable use needs the nullSafe() wrapper that
			// the message names.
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
			buildString(65) {
				append("GeneratedJsonAdapter(").append("Organisation_EnableShowOutsideMembersBanner").append(')')
			}
}
