package app.chat.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory;

import veltedor.data.runtime.FileClip;
import veltedor.data.runtime.FileClipJsonAdapter;
import veltedor.data.runtime.MessageClip;
import veltedor.data.runtime.MessageClipJsonAdapter;

/**
 * Moshi factories for clips, in the manner of UsernameEventAdapters: one builds the adapter of each
 * concrete clip, the other reads and writes Clip itself, labelled by its type under "type".
 */
public final class ClipJsonAdapters {
    private static final JsonAdapter.Factory clipFactory = (type, annotations, moshi) ->
            type == FileClip.class ? new FileClipJsonAdapter(moshi)
                    : type == MessageClip.class ? new MessageClipJsonAdapter(moshi) : null;

    private static final JsonAdapter.Factory clipSubtypeFactory =
            PolymorphicJsonAdapterFactory.of(Clip.class, "type")
                    .withSubtype(FileClip.class, "file")
                    .withSubtype(MessageClip.class, "message");

    private ClipJsonAdapters() {
    }

    public static JsonAdapter.Factory getClipFactory() {
        return clipFactory;
    }

    public static JsonAdapter.Factory getClipSubtypeFactory() {
        return clipSubtypeFactory;
    }
}
