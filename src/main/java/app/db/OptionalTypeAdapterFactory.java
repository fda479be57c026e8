package app.db;

import a7.f_2;
import a7.s_2;
import a7.t_2;

import app.logging.Logger;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type adapter factory that reads {@link ValueHolder} values.
 */
public class OptionalTypeAdapterFactory implements t_2 {

    private Logger log = new Logger("OptionalSerializer");

    @Override
    public <T> s_2<T> b(final f_2 gson, final TypeToken<T> type) {

        Class<T> rawType = (Class<T>) type.getRawType();
        // Only ValueHolder itself is handled; null is returned for every other raw type.
        if (rawType != ValueHolder.class) {
            return null;
        }

        return (s_2<T>) new s_2<ValueHolder>() {

            @Override
            public void d(g7.c_2 out, ValueHolder value) {
            }

            @Override
            public ValueHolder b(g7.a_2 in) {
                ValueHolder obj = null;
                g7.b_2 typeToRead = in.z0();
                switch (typeToRead) {
                    case NULL:
                        in.q0();
                        // A JSON null is consumed and wrapped, so the result is a holder with a
                        // null value, not a null holder.
                        obj = new ValueHolder(null);
                        break;
                    case STRING:
                        String stringValue = in.v0();
                        obj = new ValueHolder<>(stringValue);
                        break;
                    case NUMBER:
                        // Every number token is stored as a Long.
                        Long longValue = in.d0();
                        obj = new ValueHolder<>(longValue);
                        break;
                    case BOOLEAN:
                        boolean boolValue = in.a0();
                        obj = new ValueHolder<>(boolValue);
                        break;
                    case BEGIN_OBJECT:
                        // Deserialize the object to retrieve a Type ValueHolder<T>
                        Type parameterizedType = ((ParameterizedType) type.getType()).getActualTypeArguments()[0];
                        Object actualObj = gson.g(in, parameterizedType);
                        obj = new ValueHolder<>(actualObj);
                        break;
                    case BEGIN_ARRAY:
                        // Deserialize the array to retrieve a Type ValueHolder<T>
                        parameterizedType = ((ParameterizedType) type.getType()).getActualTypeArguments()[0];
                        actualObj = gson.g(in, parameterizedType);
                        obj = new ValueHolder<>(actualObj);
                        break;
                    // Any other token leaves obj null and is not consumed, so this call returns
                    // null.
                    default:
                        break;
                }
                return obj;
            }

        };
    }
}
