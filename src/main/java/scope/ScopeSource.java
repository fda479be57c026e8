package scope;

import reactive.ScopeProvider;

/**
 * Scope provider whose converter type is fixed to ScopeConverter of the same element type T.
 */
public interface ScopeSource<T> extends ScopeProvider<T, ScopeConverter<T>> {
}
