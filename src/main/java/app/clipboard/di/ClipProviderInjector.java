/*
 * Writes the handler straight into the ClipProvider's clipService field, replacing any earlier
 * value.
 */
package app.clipboard.di;

import app.clipboard.ClipboardHolder;

import veltedor.clipboard.ClipProvider;

public final class ClipProviderInjector {
  public static void injectHandler(ClipProvider target, ClipboardHolder handler) {
    target.clipService = handler;
  }
}
