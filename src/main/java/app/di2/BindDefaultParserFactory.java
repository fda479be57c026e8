package app.di2;

import app.core.LifecycleInitializer;

import app.main.ContextInitializer;

public final class BindDefaultParserFactory {
  /**
   * Exposes contextInitializer itself as a LifecycleInitializer through bindDefaultParser.
   */
  public static LifecycleInitializer create(ContextInitializer contextInitializer) {
    return u7.e_2.e(SyntaxModule.bindDefaultParser(contextInitializer));
  }
}
