package completable;

public final class CompletableFromRunnable extends x9.a_2 {

    final Runnable runnable;

    public CompletableFromRunnable(Runnable run) {
        this.runnable = run;
    }

    /**
     * The observer gets d before the runnable starts. A throwable reaches onError only while d.j()
     * is false; otherwise it goes to oa.a_2.m.
     */
    @Override
    protected void i(x9.b_2 observer) {
        ba.b_2 d = ba.c_2.b();
        observer.b(d);

        try {
            runnable.run();
        } catch (Throwable e) {
            ca.a_2.b(e);
            if (!d.j()) {
                observer.onError(e);
            } else {
                oa.a_2.m(e);
            }
            return;
        }
        // Same check after a normal return, so onComplete is skipped when d.j() is true.
        if (!d.j()) {
            observer.onComplete();
        }
    }
}
