/*
 * Converts Account_SetSleepInterval.Params to and from a JSON object with one required numeric
 * key, sleep_interval. The constructor resolves a key table and a long delegate once. fromJson
 * reads the number into a boxed local while skipping other keys, and requires that it was seen
 * once the object closes. toJson writes sleep_interval from getSleep_interval through the same
 * delegate.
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
import kotlin.jvm.internal.Intrinsics;

/**
 * Moshi adapter for Account_SetSleepInterval.Params: "sleep_interval" required. Unknown keys are
 * ignored on read.
 */
public final class Account_SetSleepInterval_ParamsJsonAdapter extends JsonAdapter<Account_SetSleepInterval.Params> {

    /**
     * Key table for selectName. Index 0 is sleep_interval.
     */
    private final JsonReader.Options options;

    /**
     * Obtained with Long.TYPE, so Moshi supplies its adapter for the primitive long. The declared
     * type is the boxed Long because JsonAdapter takes a reference type.
     */
    private final JsonAdapter<Long> longAdapter;

    public Account_SetSleepInterval_ParamsJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The option indexes follow the field order; the switch cases in fromJson depend on it.
        JsonReader.Options jsonReaderOptions = JsonReader.Options.of("sleep_interval");
        Intrinsics.checkNotNullExpressionValue(jsonReaderOptions, "of(...)");
        this.options = jsonReaderOptions;
        JsonAdapter<Long> jsonAdapter = moshi.adapter(
            Long.TYPE,
            SetsKt.emptySet(),
            "sleep_interval"
        );
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "adapter(...)");
        this.longAdapter = jsonAdapter;
    }

    @Override
    public Account_SetSleepInterval.Params fromJson(final JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Boxed rather than a primitive long so that null can stand for "not seen"; a primitive
        // would default to 0 and make a missing key indistinguishable from an explicit 0.
        Long sleepInterval = null;
        while (reader.hasNext()) {
            // An unknown key gives -1 with its name still unread, hence skipName then skipValue. A
            // repeated sleep_interval overwrites, so {"sleep_interval":1,"sleep_interval":2}
            // yields 2.
            switch(reader.selectName(this.options)) {
                case 0:
                    // Example: {"sleep_interval":30} gives sleepInterval = 30L.
                    sleepInterval = this.longAdapter.fromJson(reader);
                    // An explicit JSON null is rejected here. An absent key is caught after
                    // endObject.
                    if (sleepInterval == null) {
                        JsonDataException jsonDataException = Util.unexpectedNull(
                            "sleep_interval",
                            "sleep_interval",
                            reader
                        );
                        Intrinsics.checkNotNullExpressionValue(
                            jsonDataException,
                            "unexpectedNull(...)"
                        );
                        throw jsonDataException;
                    }
                    break;
                case -1:
                    // Unknown name, skip it.
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Required keys that never came are reported here, in field order.
        if (sleepInterval == null) {
            // Reached when the object closed without sleep_interval, for example {} or
            // {"interval":30}.
            JsonDataException jsonDataException = Util.missingProperty(
                "sleep_interval",
                "sleep_interval",
                reader
            );
            Intrinsics.checkNotNullExpressionValue(
                jsonDataException,
                "missingProperty(...)"
            );
            throw jsonDataException;
        }
        // sleepInterval is non-null here, so passing it to Params cannot carry a missing value
        // forward.
        return new Account_SetSleepInterval.Params(
            sleepInterval
        );
    }

    @Override
    public void toJson(final JsonWriter writer, final Account_SetSleepInterval.Params value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Params is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("sleep_interval");
        this.longAdapter.toJson(writer, value_.getSleep_interval());
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity is the exact length: 21 for "GeneratedJsonAdapter(", plus 31 for the type name,
        // plus 1 for ')', which gives 53.
        StringBuilder stringBuilder = new StringBuilder(53);
        stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder.append("Account_SetSleepInterval.Params");
        stringBuilder.append(')');
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb;
    }
}
