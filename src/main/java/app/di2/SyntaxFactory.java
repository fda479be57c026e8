/*
 * Loads Syntax from the app assets through SyntaxModule.readSyntax each time get() runs, using the
 * Context from the stored provider. No result is cached, so every call reopens and parses the
 * asset. A read failure surfaces as RuntimeException.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import io.veltedor.android.parser.Syntax;

public final class SyntaxFactory implements Factory<Syntax> {
  private final Provider<Context> contextProvider;

  public SyntaxFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SyntaxFactory create(Provider<Context> contextProvider) {
    return new SyntaxFactory(contextProvider);
  }

  public static Syntax provide(Context context) {
    return Preconditions.checkNotNull(SyntaxModule.readSyntax(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Syntax get() {
    return provide(contextProvider.get());
  }
}
