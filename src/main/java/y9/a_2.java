package y9;

import android.os.Looper;

import app.rx.disposables.b_2;

import java.util.concurrent.atomic.AtomicBoolean;

// Runs b() only once, always on the main thread.
public abstract class a_2 implements b_2 {

    private final AtomicBoolean e = new AtomicBoolean();

    @Override
    public final void a() {
        // compareAndSet lets only the first a() call run b(). j() turns true at once, even while
        // b() is still posted.
        if (e.compareAndSet(false, true)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                b();
            } else {
                aa.a_2.a().c(new Runnable() {
                    @Override
                    public void run() {
                        b();
                    }
                });
            }
        }
    }

    @Override
    public final boolean j() {
        return e.get();
    }

    protected abstract void b();
}
