/*
 * Subscribes to the source from SubscribeOnObserver.run, which is handed to scheduler.c rather
 * than called directly. The observer gets the wrapper before scheduling, and terminal signals pass
 * straight through. a() acts on both the upstream handle held in the AtomicReference and the
 * scheduled result kept in task.
 */
package completable;

import x9.j_2;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableSubscribeOn extends x9.a_2 {

    final x9.c_2 source;

    final j_2 scheduler;

    public CompletableSubscribeOn(x9.c_2 source, j_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void i(final x9.b_2 observer) {
        final SubscribeOnObserver parent = new SubscribeOnObserver(observer, source);
        // This call comes before scheduler.c, so downstream already holds parent by the time run
        // can subscribe the source.
        observer.b(parent);

        ba.b_2 f = scheduler.c(parent);
        parent.task.b(f);

    }

    static final class SubscribeOnObserver extends AtomicReference<ba.b_2>
            implements x9.b_2, ba.b_2, Runnable {

        final x9.b_2 downstream;

        final x9.c_2 source;

        final ea.e_2 task;

        SubscribeOnObserver(x9.b_2 actual, x9.c_2 source) {
            this.downstream = actual;
            this.source = source;
            this.task = new ea.e_2();
        }

        @Override
        public void a() {
            ea.b_2.d(this);
            task.a();
        }

        @Override
        public boolean j() {
            return ea.b_2.h(get());
        }

        @Override
        public void b(ba.b_2 d) {
            // The upstream handle is only stored here, not forwarded, because downstream already
            // received parent in i.
            ea.b_2.o(this, d);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void run() {
            source.a(this);
        }
    }
}
