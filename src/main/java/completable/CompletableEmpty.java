package completable;

/**
 * Stateless, so the single INSTANCE serves every observer.
 */
public final class CompletableEmpty extends x9.a_2 {

    public static final x9.a_2 INSTANCE = new CompletableEmpty();

    private CompletableEmpty() {
    }

    @Override
    public void i(x9.b_2 observer) {
        ea.c_2.n(observer);
    }

}
