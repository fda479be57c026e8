/*
 * Singleton factory whose get() delegates to create(). create() asks AppModule.provideAppGraph for
 * a Moshi and throws NullPointerException with the given message if that call returns null.
 */
package app.di2;

import com.squareup.moshi.Moshi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() rebuilds the full Moshi from AppModule. Nothing is cached here.
 */
public final class AppGraphFactory implements Factory<Moshi> {
  public static AppGraphFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static Moshi create() {
    return Preconditions.checkNotNull(AppModule.provideAppGraph(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Moshi get() {
    return create();
  }

  private static final class SingletonHolder {
    private static final AppGraphFactory INSTANCE = new AppGraphFactory();
  }
}
