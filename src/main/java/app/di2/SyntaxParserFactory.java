/*
 * Builds the logging initializer from SyntaxModule.provideSyntaxParser. The Syntax passed in must
 * already exist, though the initializer only logs.
 */
package app.di2;

import dagger.internal.Preconditions;

import app.core.LifecycleInitializer;

import io.veltedor.android.parser.Syntax;

public final class SyntaxParserFactory {
  public static LifecycleInitializer create(Syntax syntax) {
    return Preconditions.checkNotNull(SyntaxModule.provideSyntaxParser(syntax), "Cannot return null from a non-@Nullable @Provides method");
  }
}
