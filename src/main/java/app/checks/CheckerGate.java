package app.checks;

import io.reactivex.functions.BooleanSupplier;

/**
 * Runs the globally set checker if there is one, otherwise the given default checker.
 */
public final class CheckerGate {

  private static volatile BooleanSupplier customChecker;

  public static boolean checkWithDefault(BooleanSupplier defaultChecker) {
    if (defaultChecker == null) {
      throw new NullPointerException("defaultChecker == null");
    }

    // Read the volatile field once so the null check and the call see the same checker.
    BooleanSupplier myCustomChecker = customChecker;

    try {
      return myCustomChecker == null ? defaultChecker.getAsBoolean() : myCustomChecker.getAsBoolean();
    } catch (Exception e) {
      throw io.reactivex.exceptions.Exceptions.propagate(e);
    }
  }
}
