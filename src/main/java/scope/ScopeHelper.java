/*
 * Wraps a ScopeFactory in a deferred Completable so the scope is resolved at subscription, turning
 * an OutsideScopeException into either completion or an error.
 */
package scope;

import com.uber.autodispose.AutoDisposePlugins;
import com.uber.autodispose.OutsideScopeException;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Consumer;

public final class ScopeHelper {
    /**
     * The factory is only reached through Completable.defer; wrap itself never calls createCompletable.
     */
    public static Completable wrap(ScopeFactory factory) {
        return Completable.defer(() -> tryScope(factory));
    }
    private static CompletableSource tryScope(ScopeFactory factory) throws Exception {
        try {
            return factory.createCompletable();
        }
        catch(OutsideScopeException ose) {
            // If a global outside-scope handler is installed, the exception goes to it and the
            // scope completes at once; if none is installed, subscribers receive the exception as
            // an error.
            Consumer<? super OutsideScopeException> handler = AutoDisposePlugins.getOutsideScopeHandler();
            if(handler != null) {
                handler.accept(ose);
                return Completable.complete();
            }
            else {
                return Completable.error(ose);
            }
        }
    }
}
