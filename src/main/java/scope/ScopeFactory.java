package scope;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

public interface ScopeFactory {
    /**
     * Fallback factory whose createCompletable returns Completable.never().
     */
    static final ScopeFactory DEFAULT_SCOPE = Completable::never ;

    CompletableSource createCompletable();
}
