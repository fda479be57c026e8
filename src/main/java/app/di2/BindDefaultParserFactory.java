/*
 * Exposes a ContextInitializer as a LifecycleInitializer through SyntaxModule.bindDefaultParser,
 * which returns it unchanged. A null result raises NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;

import app.core.LifecycleInitializer;

import app.main.ContextInitializer;

public final class BindDefaultParserFactory {
  public static LifecycleInitializer create(ContextInitializer contextInitializer) {
    return Preconditions.checkNotNull(SyntaxModule.bindDefaultParser(contextInitializer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
