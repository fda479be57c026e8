/*
 * Wraps the source so that its terminal signal reaches the downstream observer only from inside
 * ObserveOnObserver.run. On completion or error the observer passes itself to worker.c and hands
 * the result, with itself, to ea.b_2.l. Later, run forwards either the stored error or the
 * completion.
 */
package completable;

import x9.j_2;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableObserveOn extends x9.a_2 {

    final x9.c_2 source;
    final j_2 scheduler;

    public CompletableObserveOn(x9.c_2 source, j_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void i(x9.b_2 observer) {
        source.a(new ObserveOnObserver(observer, scheduler));
    }

    static final class ObserveOnObserver extends AtomicReference<ba.b_2> implements x9.b_2, ba.b_2, Runnable {

        final j_2 worker;
        final x9.b_2 downstream;
        /**
         * Written before worker.c is called so that run can read it. run clears it before calling
         * onError, and a null value means completion.
         */
        Throwable error;

        ObserveOnObserver(x9.b_2 actual, j_2 worker) {
            this.downstream = actual;
            this.worker = worker;
        }

        @Override
        public void a() {
            ea.b_2.d(this);
        }

        @Override
        public void b(ba.b_2 d) {
            // downstream.b is called only when ea.b_2.o returns true for the upstream handle.
            if (ea.b_2.o(this, d)) {
                downstream.b(this);
            }
        }

        @Override
        public boolean j() {
            return ea.b_2.h(get());
        }

        @Override
        public void onComplete() {
            ea.b_2.l(this, worker.c(this));
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            ea.b_2.l(this, worker.c(this));
        }

        @Override
        public void run() {
            Throwable ex = error;
            if (ex != null) {
                error = null;
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }
    }
}
