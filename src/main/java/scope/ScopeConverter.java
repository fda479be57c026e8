/*
 * Result type a ScopeSource converts into, subscribed with one consumer.
 */
package scope;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public interface ScopeConverter<T> {
    Disposable subscribe(Consumer<? super T> parErrorHandler);
}
