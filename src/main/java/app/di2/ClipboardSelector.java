/*
 * Picks which ClipboardHolder implementation to use, based on the device API level.
 */
package app.di2;

import javax.inject.Provider;

import android.os.Build;

import app.clipboard.ClipboardHolder;

import app.clipboard.di.ClipboardClipStore;

import veltedor.clipboard.ClipboardBridge;

public abstract class ClipboardSelector {
  public static ClipboardHolder selectClipboardHandler(
      Provider<ClipboardBridge> clipboardBridgeFactory,
      Provider<ClipboardClipStore> clipboardClipStoreFactory) {
    // Only the chosen provider's get() runs, so the other implementation is never built. On API 23
    // the result is a ClipboardBridge; on API 24 or above it is a ClipboardClipStore.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return clipboardClipStoreFactory.get();
    }
    else {
      return clipboardBridgeFactory.get();
    }
  }
}
