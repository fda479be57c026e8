package app.chat.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory;

import java.util.UUID;

import veltedor.data.runtime.ChooseUsernameEvent;
import veltedor.data.runtime.ChooseUsernameEventJsonAdapter;
import veltedor.data.runtime.RuntimeEvent;

/**
 * Moshi factories for the runtime events, plus the id generator for their local ids. Like
 * EventTypes for the client events: one factory builds the adapter of each concrete event, the
 * other reads and writes RuntimeEvent itself, labelled by its EventType under "type".
 */
public final class UsernameEventAdapters {
    private static final JsonAdapter.Factory usernameFactory = (type, annotations, moshi) ->
            type == ChooseUsernameEvent.class ? new ChooseUsernameEventJsonAdapter(moshi) : null;

    private static final JsonAdapter.Factory usernameSubtypeFactory =
            PolymorphicJsonAdapterFactory.of(RuntimeEvent.class, "type")
                    .withSubtype(ChooseUsernameEvent.class, RuntimeEvent.EventType.CHOOSE_USERNAME.name());

    private UsernameEventAdapters() {
    }

    public static JsonAdapter.Factory getUsernameFactory() {
        return usernameFactory;
    }

    public static JsonAdapter.Factory getUsernameSubtypeFactory() {
        return usernameSubtypeFactory;
    }

    /**
     * A new random UUID string on every call.
     */
    public static String newUuid() {
        return UUID.randomUUID().toString();
    }
}
