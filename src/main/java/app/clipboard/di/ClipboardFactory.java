package app.clipboard.di;

import android.content.ClipboardManager;
import android.content.Context;

import veltedor.clipboard.ClipboardBridge;

/**
 * Every get() builds a new ClipboardBridge and queries all four providers again. No dependency or
 * bridge is kept between calls.
 */
public final class ClipboardFactory implements u7.c_2<ClipboardBridge> {
  private final ra.a_2<ClipHolder> clipHolderProvider;

  private final ra.a_2<PrefsClipStore> helperProvider;

  private final ra.a_2<ClipboardManager> clipboardManagerProvider;

  private final ra.a_2<Context> contextProvider;

  public ClipboardFactory(ra.a_2<ClipHolder> clipHolderProvider,
      ra.a_2<PrefsClipStore> helperProvider,
      ra.a_2<ClipboardManager> clipboardManagerProvider, ra.a_2<Context> contextProvider) {
    this.clipHolderProvider = clipHolderProvider;
    this.helperProvider = helperProvider;
    this.clipboardManagerProvider = clipboardManagerProvider;
    this.contextProvider = contextProvider;
  }

  public static ClipboardFactory create(ra.a_2<ClipHolder> clipHolderProvider,
      ra.a_2<PrefsClipStore> helperProvider, ra.a_2<ClipboardManager> clipboardManagerProvider,
      ra.a_2<Context> contextProvider) {
    return new ClipboardFactory(clipHolderProvider, helperProvider, clipboardManagerProvider, contextProvider);
  }

  /**
   * The arguments go in ClipboardBridge's constructor order: holder, prefs store, clipboard
   * manager, context. All four types differ, so a swap fails to compile.
   */
  public static ClipboardBridge provide(ClipHolder clipHolderRepo, PrefsClipStore helper,
      ClipboardManager clipboardManager, Context context) {
    return new ClipboardBridge(clipHolderRepo, helper, clipboardManager, context);
  }

  @Override
  public ClipboardBridge get() {
    return provide(clipHolderProvider.get(), helperProvider.get(), clipboardManagerProvider.get(), contextProvider.get());
  }
}
