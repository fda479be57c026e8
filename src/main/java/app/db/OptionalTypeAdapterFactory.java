/*
 * Gson factory that supplies an adapter only for ValueHolder types. It reads the next JSON token
 * and wraps the value in a holder. Strings and booleans are wrapped directly, while numbers,
 * objects and arrays are deserialized as the holder's generic argument through the same Gson
 * instance. An explicit JSON null still produces a holder, whose value is null.
 */
package app.db;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import app.logging.Logger;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type adapter factory that reads {@link ValueHolder} values.
 */
public class OptionalTypeAdapterFactory implements TypeAdapterFactory {

    private Logger log = new Logger("OptionalSerializer");

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {

        // getRawType strips generics, so ValueHolder<Double> and ValueHolder<String> both compare
        // equal to ValueHolder.class.
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType != ValueHolder.class) {
            // Returning null tells Gson this factory does not handle the type, so Gson asks the
            // next factory.
            return null;
        }

        return (TypeAdapter<T>) new TypeAdapter<ValueHolder>() {

            @Override
            public void write(com.google.gson.stream.JsonWriter out, ValueHolder value) {
            }

            @Override
            public ValueHolder read(com.google.gson.stream.JsonReader in) throws java.io.IOException {
                ValueHolder obj = null;
                // peek only inspects the next token and does not consume it; each case below then
                // consumes it.
                com.google.gson.stream.JsonToken typeToRead = in.peek();
                switch (typeToRead) {
                    case NULL:
                        in.nextNull();
                        // A field present as JSON null becomes a non-null holder with a null
                        // value, unlike a field that is absent, which Gson leaves unset.
                        obj = new ValueHolder(null);
                        break;
                    case STRING:
                        String stringValue = in.nextString();
                        obj = new ValueHolder<>(stringValue);
                        break;
                    // The cast to ParameterizedType here and below requires the holder to be
                    // declared with a type argument; a raw ValueHolder would throw
                    // ClassCastException.
                    case NUMBER:
                        // A number is read as the holder's declared type, e.g. Double for weight.
                        Object number = gson.fromJson(in, ((ParameterizedType) type.getType()).getActualTypeArguments()[0]);
                        obj = new ValueHolder<>(number);
                        break;
                    case BOOLEAN:
                        boolean boolValue = in.nextBoolean();
                        obj = new ValueHolder<>(boolValue);
                        break;
                    case BEGIN_OBJECT:
                        // Deserialize the object to retrieve a Type ValueHolder<T>
                        Type parameterizedType = ((ParameterizedType) type.getType()).getActualTypeArguments()[0];
                        // Delegating with the type argument lets registered adapters handle nested
                        // types, e.g. ValueHolder<List<String>> reads a JSON array as a List.
                        Object actualObj = gson.fromJson(in, parameterizedType);
                        obj = new ValueHolder<>(actualObj);
                        break;
                    case BEGIN_ARRAY:
                        // Deserialize the array to retrieve a Type ValueHolder<T>
                        parameterizedType = ((ParameterizedType) type.getType()).getActualTypeArguments()[0];
                        actualObj = gson.fromJson(in, parameterizedType);
                        obj = new ValueHolder<>(actualObj);
                        break;
                    // Any other token leaves obj null, so read returns null and consumes nothing.
                    default:
                        break;
                }
                return obj;
            }

        };
    }
}
