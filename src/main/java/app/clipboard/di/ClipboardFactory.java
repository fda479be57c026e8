/*
 * Builds a ClipboardBridge from a ClipHolder, a PrefsClipStore, the system ClipboardManager and a
 * Context. The constructor and create() only store the four providers, so nothing is resolved
 * until get() runs. get() pulls one value from each provider and hands them to provide(), which
 * calls the bridge constructor. No instance is kept, so each call yields a new bridge.
 */
package app.clipboard.di;

import javax.inject.Provider;
import dagger.internal.Factory;

import android.content.ClipboardManager;
import android.content.Context;

import veltedor.clipboard.ClipboardBridge;

public final class ClipboardFactory implements Factory<ClipboardBridge> {
  private final Provider<ClipHolder> clipHolderProvider;

  private final Provider<PrefsClipStore> helperProvider;

  private final Provider<ClipboardManager> clipboardManagerProvider;

  private final Provider<Context> contextProvider;

  public ClipboardFactory(Provider<ClipHolder> clipHolderProvider,
      Provider<PrefsClipStore> helperProvider,
      Provider<ClipboardManager> clipboardManagerProvider, Provider<Context> contextProvider) {
    this.clipHolderProvider = clipHolderProvider;
    this.helperProvider = helperProvider;
    this.clipboardManagerProvider = clipboardManagerProvider;
    this.contextProvider = contextProvider;
  }

  public static ClipboardFactory create(Provider<ClipHolder> clipHolderProvider,
      Provider<PrefsClipStore> helperProvider, Provider<ClipboardManager> clipboardManagerProvider,
      Provider<Context> contextProvider) {
    return new ClipboardFactory(clipHolderProvider, helperProvider, clipboardManagerProvider, contextProvider);
  }

  /**
   * Takes the four values in the same order as the ClipboardBridge constructor. Being public and
   * static, it can build a bridge from objects that are already resolved, without providers.
   */
  public static ClipboardBridge provide(ClipHolder clipHolderRepo, PrefsClipStore helper,
      ClipboardManager clipboardManager, Context context) {
    return new ClipboardBridge(clipHolderRepo, helper, clipboardManager, context);
  }

  @Override
  public ClipboardBridge get() {
    // Java evaluates arguments left to right, so the ClipHolder is obtained first, then the store,
    // the manager and the context. The order must match the parameters of provide().
    return provide(clipHolderProvider.get(), helperProvider.get(), clipboardManagerProvider.get(), contextProvider.get());
  }
}
