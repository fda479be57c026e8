/*
 * Shared singleton Completable that completes each observer at once through
 * EmptyDisposable.complete; the private constructor keeps INSTANCE the only object.
 */
package completable;

public final class CompletableEmpty extends io.reactivex.Completable {

    public static final io.reactivex.Completable INSTANCE = new CompletableEmpty();

    private CompletableEmpty() {
    }

    @Override
    public void subscribeActual(io.reactivex.CompletableObserver observer) {
        io.reactivex.internal.disposables.EmptyDisposable.complete(observer);
    }

}
