/*
 * Supplies the ClipboardHolder picked by ClipboardSelector. Unlike the other factories here, it
 * passes its two providers, not resolved values, into provide(), so the selector can call just one
 * of them and the other dependency stays unbuilt. provide() adds a null check that throws
 * NullPointerException with its message.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import app.clipboard.ClipboardHolder;

import app.clipboard.di.ClipboardClipStore;

import veltedor.clipboard.ClipboardBridge;

public final class ClipboardSelectorFactory implements Factory<ClipboardHolder> {
  private final Provider<ClipboardBridge> clipboardBridgeProvider;

  private final Provider<ClipboardClipStore> clipStoreProvider;

  public ClipboardSelectorFactory(Provider<ClipboardBridge> clipboardBridgeProvider,
      Provider<ClipboardClipStore> clipStoreProvider) {
    this.clipboardBridgeProvider = clipboardBridgeProvider;
    this.clipStoreProvider = clipStoreProvider;
  }

  public static ClipboardSelectorFactory create(Provider<ClipboardBridge> clipboardBridgeProvider,
      Provider<ClipboardClipStore> clipStoreProvider) {
    return new ClipboardSelectorFactory(clipboardBridgeProvider, clipStoreProvider);
  }

  public static ClipboardHolder provide(Provider<ClipboardBridge> clipboardBridgeProvider,
      Provider<ClipboardClipStore> clipStoreProvider) {
    return Preconditions.checkNotNull(ClipboardSelector.selectClipboardHandler(clipboardBridgeProvider, clipStoreProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ClipboardHolder get() {
    // Each get() repeats the API-level check and calls the chosen provider again. Whether the same
    // holder comes back therefore depends on that provider.
    return provide(clipboardBridgeProvider, clipStoreProvider);
  }
}
