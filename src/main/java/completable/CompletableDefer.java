package completable;

import java.util.concurrent.Callable;

/**
 * Defers building the source until subscription: each call to i runs the supplier again, so every
 * observer gets its own source.
 */
public final class CompletableDefer extends x9.a_2 {

    final Callable<? extends x9.c_2> supplier;

    public CompletableDefer(Callable<? extends x9.c_2> completableSupplier) {
        this.supplier = completableSupplier;
    }

    @Override
    protected void i(x9.b_2 observer) {
        x9.c_2 c;

        // A null from the supplier is rejected with the message below. Any throwable goes to
        // ea.c_2.t and returns before c.a runs.
        try {
            c = fa.b_2.e(supplier.call(), "The completableSupplier returned a null CompletableSource");
        } catch (Throwable e) {
            ca.a_2.b(e);
            ea.c_2.t(e, observer);
            return;
        }

        c.a(observer);
    }
}
