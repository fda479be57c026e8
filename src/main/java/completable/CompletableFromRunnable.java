/*
 * Runs the Runnable on the subscribing thread for each subscription, after handing the observer an
 * empty Disposable, then signals completion or the thrown error.
 */
package completable;

public final class CompletableFromRunnable extends io.reactivex.Completable {

    final Runnable runnable;

    public CompletableFromRunnable(Runnable run) {
        this.runnable = run;
    }

    @Override
    protected void subscribeActual(io.reactivex.CompletableObserver observer) {
        io.reactivex.disposables.Disposable d = io.reactivex.disposables.Disposables.empty();
        observer.onSubscribe(d);

        try {
            runnable.run();
        } catch (Throwable e) {
            io.reactivex.exceptions.Exceptions.throwIfFatal(e);
            // A failure after the observer has disposed goes to RxJavaPlugins.onError instead, so
            // no event reaches a disposed observer; fatal throwables were already rethrown.
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                io.reactivex.plugins.RxJavaPlugins.onError(e);
            }
            return;
        }
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
