package scope;

import reactive.CompletableScope;
import reactive.Scopes;

public interface ScopeFactory {
    /**
     * Fallback factory whose createCompletable returns Scopes.never().
     */
    static final ScopeFactory DEFAULT_SCOPE = Scopes::never ;

    CompletableScope createCompletable();
}
