package app.checks;

import da.d_2;

/**
 * Runs the globally set checker if there is one, otherwise the given default checker.
 */
public final class CheckerGate {

  private static volatile d_2 customChecker;

  public static boolean checkWithDefault(d_2 defaultChecker) {
    if (defaultChecker == null) {
      throw new NullPointerException("defaultChecker == null");
    }

    // Read the volatile field once so the null check and the call see the same checker.
    d_2 myCustomChecker = customChecker;

    try {
      return myCustomChecker == null ? defaultChecker.a() : myCustomChecker.a();
    } catch (Exception e) {
      throw ca.a_2.a(e);
    }
  }
}
