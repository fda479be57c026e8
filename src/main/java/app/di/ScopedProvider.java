package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Caches the first result of the wrapped provider and hands that same object out on every later
 * call, including across threads.
 */
public final class ScopedProvider<T> implements Provider<T> {
    private static final Object UNINITIALIZED = new Object();
    /**
     * A private sentinel marks "not computed yet", so a provider that returns null is still cached
     * and not called again.
     */
    private volatile Object instance = UNINITIALIZED;
    private volatile Provider<T> provider;

    private ScopedProvider(Provider<T> delegate) {
        this.provider = delegate;
    }


    /**
     * Wraps the given provider so that its first result is cached and handed out on every call.
     * A provider that is already scoped is returned unchanged.
     *
     * @param delegate the delegate provider
     * @return a scoped provider
     */
    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        Preconditions.checkNotNull(delegate);
        if (delegate instanceof ScopedProvider) {
            return delegate;
        }
        return new ScopedProvider<>(delegate);
    }



    /**
     * A re-entrant call may already have stored a result; a second, different result is rejected
     * rather than silently replacing the first.
     */
    private static Object checkRecursion(Object oldInstance, Object newInstance) {
        if (oldInstance != UNINITIALIZED && oldInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + oldInstance + " & " + newInstance + ". "
                    + "This is likely due to a circular dependency.");
        }
        return newInstance;
    }

    @Override
    public T get() {
        // Double-checked locking: the volatile field is read once into a local, and only the first
        // callers take the lock.
        Object localInstance = instance;
        if (localInstance == UNINITIALIZED) {
            synchronized (this) {
                localInstance = instance;
                if (localInstance == UNINITIALIZED) {
                    // The lock is re-entrant, so a circular dependency can reach get() again from
                    // inside this call on the same thread.
                    localInstance = provider.get();
                    instance = checkRecursion(instance, localInstance);

                    // We can always clear the provider now, we only need it once.
                    provider = null;
                }
            }
        }
        @SuppressWarnings("unchecked") // The instance only ever comes from the wrapped provider
                T t = (T) localInstance;
        return t;
    }
}
