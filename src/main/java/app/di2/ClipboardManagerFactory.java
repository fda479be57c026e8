/*
 * Resolves the system ClipboardManager for a Context via
 * NotificationModule.provideClipboardManager. get() takes a Context from the stored provider on
 * each call and passes it to provide(). provide() throws NullPointerException with the message if
 * the lookup yields null, so callers never receive a null manager.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardManagerFactory implements Factory<ClipboardManager> {
  private final Provider<Context> contextProvider;

  public ClipboardManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ClipboardManagerFactory create(Provider<Context> contextProvider) {
    return new ClipboardManagerFactory(contextProvider);
  }

  public static ClipboardManager provide(Context context) {
    return Preconditions.checkNotNull(NotificationModule.provideClipboardManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ClipboardManager get() {
    return provide(contextProvider.get());
  }
}
