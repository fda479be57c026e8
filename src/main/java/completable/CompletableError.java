/*
 * Completable that reports the same stored Throwable to every subscriber through
 * EmptyDisposable.error; it never signals completion.
 */
package completable;

public final class CompletableError extends io.reactivex.Completable {

    final Throwable error;

    public CompletableError(Throwable throwable) {
        this.error = throwable;
    }

    @Override
    protected void subscribeActual(io.reactivex.CompletableObserver observer) {
        io.reactivex.internal.disposables.EmptyDisposable.error(error, observer);
    }
}
