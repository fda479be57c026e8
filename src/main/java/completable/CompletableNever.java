package completable;

/**
 * Stateless, so the single INSTANCE serves every observer.
 */
public final class CompletableNever extends io.reactivex.Completable {

    public static final io.reactivex.Completable INSTANCE = new CompletableNever();

    private CompletableNever() {
    }

    /**
     * The observer only ever receives EmptyDisposable.NEVER; neither onComplete nor onError is called from
     * here.
     */
    @Override
    protected void subscribeActual(io.reactivex.CompletableObserver observer) {
        observer.onSubscribe(io.reactivex.internal.disposables.EmptyDisposable.NEVER);
    }
}
