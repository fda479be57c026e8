package completable;

/**
 * Stateless, so the single INSTANCE serves every observer.
 */
public final class CompletableNever extends x9.a_2 {

    public static final x9.a_2 INSTANCE = new CompletableNever();

    private CompletableNever() {
    }

    /**
     * The observer only ever receives ea.c_2.NEVER; neither onComplete nor onError is called from
     * here.
     */
    @Override
    protected void i(x9.b_2 observer) {
        observer.b(ea.c_2.NEVER);
    }
}
