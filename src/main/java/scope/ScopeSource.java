/*
 * ObservableConverter that turns an Observable of T into a ScopeConverter of T.
 */
package scope;

import io.reactivex.ObservableConverter;

public interface ScopeSource<T> extends ObservableConverter<T, ScopeConverter<T>> {
}
