package y9;

import android.os.Looper;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

// Runs b() only once, always on the main thread.
public abstract class a_2 implements Disposable {

    private final AtomicBoolean e = new AtomicBoolean();

    @Override
    public final void dispose() {
        // compareAndSet lets only the first dispose() run b(). isDisposed() turns true at once, even while
        // b() is still posted.
        if (e.compareAndSet(false, true)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                b();
            } else {
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        b();
                    }
                });
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return e.get();
    }

    protected abstract void b();
}
