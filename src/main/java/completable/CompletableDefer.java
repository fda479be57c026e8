/*
 * Calls the supplier on each subscription and subscribes the observer to the CompletableSource it
 * returns, so every subscriber gets its own source.
 */
package completable;

import java.util.concurrent.Callable;

public final class CompletableDefer extends io.reactivex.Completable {

    final Callable<? extends io.reactivex.CompletableSource> supplier;

    public CompletableDefer(Callable<? extends io.reactivex.CompletableSource> completableSupplier) {
        this.supplier = completableSupplier;
    }

    @Override
    protected void subscribeActual(io.reactivex.CompletableObserver observer) {
        io.reactivex.CompletableSource c;

        try {
            c = io.reactivex.internal.functions.ObjectHelper.requireNonNull(supplier.call(), "The completableSupplier returned a null CompletableSource");
        } catch (Throwable e) {
            // Fatal throwables are rethrown here. Any other failure, including a null source, goes
            // to the observer through EmptyDisposable.error, and nothing is subscribed.
            io.reactivex.exceptions.Exceptions.throwIfFatal(e);
            io.reactivex.internal.disposables.EmptyDisposable.error(e, observer);
            return;
        }

        c.subscribe(observer);
    }
}
