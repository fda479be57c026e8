/*
 * Supplies the PrefsClipStore type that ClipboardFactory consumes, built from SharedPrefsStorage
 * and Moshi. The constructor and create() just keep the two providers. get() resolves both and
 * passes them to provide(), which calls the PrefsClipStore constructor directly and, unlike the
 * Preconditions-based factories, does no null check on the result.
 */
package app.clipboard.di;

import javax.inject.Provider;
import dagger.internal.Factory;
import com.squareup.moshi.Moshi;

import app.prefs.SharedPrefsStorage;

/**
 * Builds a new PrefsClipStore from SharedPrefsStorage and Moshi on every get(). No instance is
 * reused across calls.
 */
public final class ConversationHelperFactory implements Factory<PrefsClipStore> {
  private final Provider<SharedPrefsStorage> sharedPrefsProvider;

  private final Provider<Moshi> moshiProvider;

  public ConversationHelperFactory(
      Provider<SharedPrefsStorage> sharedPrefsProvider, Provider<Moshi> moshiProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.moshiProvider = moshiProvider;
  }

  public static ConversationHelperFactory create(Provider<SharedPrefsStorage> sharedPrefsProvider,
      Provider<Moshi> moshiProvider) {
    return new ConversationHelperFactory(sharedPrefsProvider, moshiProvider);
  }

  public static PrefsClipStore provide(SharedPrefsStorage sharedPrefsStorage, Moshi moshi) {
    return new PrefsClipStore(sharedPrefsStorage, moshi);
  }

  @Override
  public PrefsClipStore get() {
    return provide(sharedPrefsProvider.get(), moshiProvider.get());
  }
}
