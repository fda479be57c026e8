package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;

/**
 * Every get() builds a new Gson. The holder class makes only this factory a lazy singleton.
 */
public final class TaskRunnerFactory implements Factory<Gson> {
  public static TaskRunnerFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static Gson create() {
    return Preconditions.checkNotNull(AppModule.provideTaskRunner(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Gson get() {
    return create();
  }

  private static final class SingletonHolder {
    private static final TaskRunnerFactory INSTANCE = new TaskRunnerFactory();
  }
}
