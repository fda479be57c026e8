package app.di2;

import android.content.ClipboardManager;
import android.content.Context;

/**
 * Every get() looks up the clipboard service again from contextProvider's Context, through
 * NotificationModule.provideClipboardManager and its cast.
 */
public final class ClipboardManagerFactory implements u7.c_2<ClipboardManager> {
  private final ra.a_2<Context> contextProvider;

  public ClipboardManagerFactory(ra.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ClipboardManagerFactory create(ra.a_2<Context> contextProvider) {
    return new ClipboardManagerFactory(contextProvider);
  }

  public static ClipboardManager provide(Context context) {
    return u7.e_2.e(NotificationModule.provideClipboardManager(context));
  }

  @Override
  public ClipboardManager get() {
    return provide(contextProvider.get());
  }
}
