/*
 * Dagger factory for ClipboardClipStore, the holder that ClipboardSelector hands out on API 24 and
 * above. The constructor and create() only store the providers for the system ClipboardManager and
 * a Moshi. provide() is the one place where a ClipboardClipStore is constructed, and it can be
 * called directly with values that are already resolved.
 */
package app.clipboard.di;

import javax.inject.Provider;
import dagger.internal.Factory;
import com.squareup.moshi.Moshi;

import android.content.ClipboardManager;

/**
 * Every get() pulls a fresh ClipboardManager and Moshi from their providers and builds a new
 * ClipboardClipStore. Nothing is cached here.
 */
public final class ClipHelperFactory implements Factory<ClipboardClipStore> {
  private final Provider<ClipboardManager> clipboardManagerProvider;

  private final Provider<Moshi> moshiProvider;

  public ClipHelperFactory(
      Provider<ClipboardManager> clipboardManagerProvider, Provider<Moshi> moshiProvider) {
    this.clipboardManagerProvider = clipboardManagerProvider;
    this.moshiProvider = moshiProvider;
  }

  public static ClipHelperFactory create(Provider<ClipboardManager> clipboardManagerProvider, Provider<Moshi> moshiProvider) {
    return new ClipHelperFactory(clipboardManagerProvider, moshiProvider);
  }

  public static ClipboardClipStore provide(ClipboardManager clipboardManager, Moshi moshi) {
    return new ClipboardClipStore(clipboardManager, moshi);
  }

  @Override
  public ClipboardClipStore get() {
    // ClipboardManager is resolved before Moshi, which matches the parameter order of provide().
    return provide(clipboardManagerProvider.get(), moshiProvider.get());
  }
}
