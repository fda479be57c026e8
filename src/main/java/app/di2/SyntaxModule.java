/*
 * Reads the parser Syntax from a bundled JSON asset and supplies two LifecycleInitializers related
 * to it.
 */
package app.di2;

import android.content.Context;
import android.util.Log;

import app.core.LifecycleInitializer;

import app.main.ContextInitializer;

import app.selector.JsonAdapters;

import io.veltedor.android.parser.Syntax;

import java.io.IOException;
import java.io.InputStream;

import okio.Okio;

public abstract class SyntaxModule {
  public static Syntax readSyntax(Context context) {
    // try-with-resources closes the asset stream whether parsing returns normally or throws.
    try (InputStream inputStream = context.getAssets().open("syntax32.json")) {
      Log.d("Veltedor", "Reading syntax..");
      return JsonAdapters.fromJson(Okio.buffer(Okio.source(inputStream)));
    }
    catch (IOException e) {
      // IOException is rethrown unchecked, so a missing or unreadable asset makes the provider
      // fail instead of returning null.
      throw new RuntimeException("Failed reading syntax", e);
    }
  }

  private static void logSyntaxRead() {
    Log.d("Veltedor", "Syntax read");
  }

  public static LifecycleInitializer bindDefaultParser(ContextInitializer contextInitializer) {
    return contextInitializer;
  }

  /**
   * The syntax argument is not used in the body, and the lambda only logs when it runs. Requiring
   * the argument means a Syntax already exists by the time this initializer is made.
   */
  public static LifecycleInitializer provideSyntaxParser(Syntax syntax) {
    return () -> logSyntaxRead();
  }
}
