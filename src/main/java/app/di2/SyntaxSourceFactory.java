/*
 * Passes the SyntaxSource through SyntaxModule.bindSyntaxSource and u7.e_2.e and returns the
 * result.
 */
package app.di2;

import app.core.LifecycleInitializer;

import app.main.SyntaxSource;

public final class SyntaxSourceFactory {
  public static LifecycleInitializer create(SyntaxSource syntaxSource) {
    return u7.e_2.e(SyntaxModule.bindSyntaxSource(syntaxSource));
  }
}
