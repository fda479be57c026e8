package app.clipboard.di;

import android.content.ClipboardManager;

/**
 * Every get() pulls a fresh ClipboardManager and l7.q_2 from their providers and builds a new
 * ClipboardClipStore. Nothing is cached here.
 */
public final class ClipHelperFactory implements u7.c_2<ClipboardClipStore> {
  private final ra.a_2<ClipboardManager> clipboardManagerProvider;

  private final ra.a_2<l7.q_2> moshiProvider;

  public ClipHelperFactory(
      ra.a_2<ClipboardManager> clipboardManagerProvider, ra.a_2<l7.q_2> moshiProvider) {
    this.clipboardManagerProvider = clipboardManagerProvider;
    this.moshiProvider = moshiProvider;
  }

  public static ClipHelperFactory create(ra.a_2<ClipboardManager> clipboardManagerProvider, ra.a_2<l7.q_2> moshiProvider) {
    return new ClipHelperFactory(clipboardManagerProvider, moshiProvider);
  }

  public static ClipboardClipStore provide(ClipboardManager clipboardManager, l7.q_2 moshi) {
    return new ClipboardClipStore(clipboardManager, moshi);
  }

  @Override
  public ClipboardClipStore get() {
    return provide(clipboardManagerProvider.get(), moshiProvider.get());
  }
}
