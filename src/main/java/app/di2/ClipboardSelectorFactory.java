package app.di2;

import app.clipboard.ClipboardHolder;

import app.clipboard.di.ClipboardClipStore;

import veltedor.clipboard.ClipboardBridge;

public final class ClipboardSelectorFactory implements u7.c_2<ClipboardHolder> {
  private final ra.a_2<ClipboardBridge> clipboardBridgeProvider;

  private final ra.a_2<ClipboardClipStore> clipStoreProvider;

  public ClipboardSelectorFactory(ra.a_2<ClipboardBridge> clipboardBridgeProvider,
      ra.a_2<ClipboardClipStore> clipStoreProvider) {
    this.clipboardBridgeProvider = clipboardBridgeProvider;
    this.clipStoreProvider = clipStoreProvider;
  }

  public static ClipboardSelectorFactory create(ra.a_2<ClipboardBridge> clipboardBridgeProvider,
      ra.a_2<ClipboardClipStore> clipStoreProvider) {
    return new ClipboardSelectorFactory(clipboardBridgeProvider, clipStoreProvider);
  }

  /**
   * Takes providers rather than built objects, so only the implementation matching the API level
   * is constructed.
   */
  public static ClipboardHolder provide(ra.a_2<ClipboardBridge> clipboardBridgeProvider,
      ra.a_2<ClipboardClipStore> clipStoreProvider) {
    return u7.e_2.e(ClipboardSelector.selectClipboardHandler(clipboardBridgeProvider, clipStoreProvider));
  }

  @Override
  public ClipboardHolder get() {
    // Passes the provider fields themselves. Calling get() on them here would build both clipboard
    // implementations.
    return provide(clipboardBridgeProvider, clipStoreProvider);
  }
}
