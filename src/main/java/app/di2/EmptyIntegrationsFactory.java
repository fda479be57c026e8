/*
 * Passes the empty set from EmptySets through u7.e_2.e and returns the result.
 */
package app.di2;

import java.util.Set;

public final class EmptyIntegrationsFactory {
  public static Set<rc.a_2.b_2> provideIntegrations() {
    return u7.e_2.e(EmptySets.emptyIntegrations());
  }
}
