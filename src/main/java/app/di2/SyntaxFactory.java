package app.di2;

import android.content.Context;

import io.veltedor.android.parser.Syntax;

/**
 * Every get() reads and parses the asset again, so callers wanting one Syntax must keep it. Read
 * failures surface as RuntimeException.
 */
public final class SyntaxFactory implements u7.c_2<Syntax> {
  private final ra.a_2<Context> contextProvider;

  public SyntaxFactory(ra.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SyntaxFactory create(ra.a_2<Context> contextProvider) {
    return new SyntaxFactory(contextProvider);
  }

  public static Syntax provide(Context context) {
    return u7.e_2.e(SyntaxModule.readSyntax(context));
  }

  @Override
  public Syntax get() {
    return provide(contextProvider.get());
  }
}
