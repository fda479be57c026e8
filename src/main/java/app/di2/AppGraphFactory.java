package app.di2;

/**
 * Every get() rebuilds the full l7.q_2 from AppModule. Nothing is cached here.
 */
public final class AppGraphFactory implements u7.c_2<l7.q_2> {
  public static AppGraphFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static l7.q_2 create() {
    return u7.e_2.e(AppModule.provideAppGraph());
  }

  @Override
  public l7.q_2 get() {
    return create();
  }

  private static final class SingletonHolder {
    private static final AppGraphFactory INSTANCE = new AppGraphFactory();
  }
}
