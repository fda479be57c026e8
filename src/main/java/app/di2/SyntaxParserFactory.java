package app.di2;

import app.core.LifecycleInitializer;

import io.veltedor.android.parser.Syntax;

public final class SyntaxParserFactory {
  /**
   * Caller must already hold a Syntax, so loading happens before this initializer exists.
   */
  public static LifecycleInitializer create(Syntax syntax) {
    return u7.e_2.e(SyntaxModule.provideSyntaxParser(syntax));
  }
}
