/*
 * Returns Collections.emptySet, an immutable set. Adding to it throws
 * UnsupportedOperationException.
 */
package app.di2;

import java.util.Collections;
import java.util.Set;

public abstract class EmptySets {
  public static Set<rc.a_2.b_2> emptyIntegrations() {
    return Collections.<rc.a_2.b_2>emptySet();
  }
}
