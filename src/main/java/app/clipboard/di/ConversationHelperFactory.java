package app.clipboard.di;

import app.prefs.SharedPrefsStorage;

/**
 * Builds a new PrefsClipStore from SharedPrefsStorage and l7.q_2 on every get(). No instance is
 * reused across calls.
 */
public final class ConversationHelperFactory implements u7.c_2<PrefsClipStore> {
  private final ra.a_2<SharedPrefsStorage> sharedPrefsProvider;

  private final ra.a_2<l7.q_2> moshiProvider;

  public ConversationHelperFactory(
      ra.a_2<SharedPrefsStorage> sharedPrefsProvider, ra.a_2<l7.q_2> moshiProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.moshiProvider = moshiProvider;
  }

  public static ConversationHelperFactory create(ra.a_2<SharedPrefsStorage> sharedPrefsProvider,
      ra.a_2<l7.q_2> moshiProvider) {
    return new ConversationHelperFactory(sharedPrefsProvider, moshiProvider);
  }

  public static PrefsClipStore provide(SharedPrefsStorage sharedPrefsStorage, l7.q_2 moshi) {
    return new PrefsClipStore(sharedPrefsStorage, moshi);
  }

  @Override
  public PrefsClipStore get() {
    return provide(sharedPrefsProvider.get(), moshiProvider.get());
  }
}
