package app.di;

import ra.a_2;

/**
 * A provider of instances of {@code T}.
 *
 * @param <T> the type of the provided instance
 */
public interface SimpleProvider<T> extends a_2<T> {

}
