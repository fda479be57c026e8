/*
 * Reads and writes ChooseUsernameEvent as a JSON object with username and localEventId, and one
 * String adapter serves both fields. username must be present and non-null. localEventId may be
 * absent; the mask then keeps bit 1 set, and the cached reflective constructor lets the class
 * generate the id with UsernameEventAdapters.newUuid(). Output always contains both keys.
 */
package veltedor.data.runtime

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi implementation of JsonAdapter for ChooseUsernameEvent
 *
 * Handles Json <-> ChooseUsernameEvent conversions
 */
class ChooseUsernameEventJsonAdapter(moshi : Moshi) : JsonAdapter<ChooseUsernameEvent>() {

    private val options : JsonReader.Options = JsonReader.Options.of(
        "username", "localEventId"
    )
    private val stringAdapter = moshi.adapter<String>(
        String::class.java, setOf(), "username"
    )
    @Volatile
    private var constructorRef : Constructor<ChooseUsernameEvent>? = null

    override fun fromJson(reader : JsonReader) : ChooseUsernameEvent {
        reader.beginObject()
        var usernameField : String? = null
        var localEventIdField : String? = null
        // Starts with all bits set; bit 1 (value 2) tracks whether localEventId has been read.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    usernameField = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("username", "username", reader)
                }
                1 -> {
                    localEventIdField = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("localEventId", "localEventId", reader)
                    // -1 and ~2 leaves -3, the only mask value that permits the direct constructor
                    // call.
                    mask = mask and 2.inv()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (mask == -3) {
            return ChooseUsernameEvent(
                usernameField ?: throw Util.missingProperty("username", "username", reader),
                localEventIdField as String
            )
        }
        // The first call resolves the default-argument constructor (two Strings, the int mask and
        // the marker type) and stores it; later calls reuse constructorRef.
        val constructorLocalVar = this.constructorRef
                ?: ChooseUsernameEvent::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                        .also { this.constructorRef = it }

        // Passing null for localEventId works here because the set mask bit makes the constructor
        // ignore it and compute the default.
        return constructorLocalVar.newInstance(
            usernameField
                    ?: throw Util.missingProperty("username", "username", reader),
            localEventIdField,
            mask,
            null
        )
    }

    override fun toJson(writer : JsonWriter, value : ChooseUsernameEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, value.username)

        writer.name("localEventId")
        stringAdapter.toJson(writer, value.localEventId)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(ChooseUsernameEvent)"
}
