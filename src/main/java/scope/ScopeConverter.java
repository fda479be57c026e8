package scope;

import app.rx.disposables.Disposable;

import functions.ErrorHandler;

public interface ScopeConverter<T> {
    /**
     * Callers keep the returned Disposable to end the subscription.
     */
    Disposable subscribe(ErrorHandler<? super T> parErrorHandler);
}
