package app.di2;

import app.api.ApiClient;

/**
 * Every get() builds a new ApiClient. The holder class makes only this factory a lazy singleton.
 */
public final class TaskRunnerFactory implements u7.c_2<ApiClient> {
  public static TaskRunnerFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static ApiClient create() {
    return u7.e_2.e(AppModule.provideTaskRunner());
  }

  @Override
  public ApiClient get() {
    return create();
  }

  private static final class SingletonHolder {
    private static final TaskRunnerFactory INSTANCE = new TaskRunnerFactory();
  }
}
