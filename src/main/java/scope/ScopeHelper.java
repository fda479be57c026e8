package scope;

import com.uber.autodispose.AutoDisposePlugins;
import com.uber.autodispose.OutsideScopeException;

import functions.ErrorHandler;

import reactive.CompletableScope;
import reactive.Scopes;

public final class ScopeHelper {
    /**
     * The factory is only reached through Scopes.defer; wrap itself never calls createCompletable.
     */
    public static Scopes wrap(ScopeFactory factory) {
        return Scopes.defer(() -> tryScope(factory));
    }
    private static CompletableScope tryScope(ScopeFactory factory) {
        try {
            return factory.createCompletable();
        }
        catch(OutsideScopeException ose) {
            ErrorHandler handler = AutoDisposePlugins.getOutsideScopeHandler();
            if(handler != null) {
                handler.handle(ose);
                // With a plugin handler set, the exception is reported there and a completed scope
                // is returned instead of an error.
                return Scopes.complete();
            }
            else {
                return Scopes.error(ose);
            }
        }
    }
}
