package completable;

/**
 * Every observer receives the same Throwable instance held here.
 */
public final class CompletableError extends x9.a_2 {

    final Throwable error;

    public CompletableError(Throwable throwable) {
        this.error = throwable;
    }

    @Override
    protected void i(x9.b_2 observer) {
        ea.c_2.t(error, observer);
    }
}
