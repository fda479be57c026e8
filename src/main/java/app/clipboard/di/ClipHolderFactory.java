/*
 * Stateless factory reached through getInstance(), whose holder class builds the single factory
 * lazily. Even so, get() and create() return a fresh, empty ClipHolder on each call.
 */
package app.clipboard.di;

import dagger.internal.Factory;

public final class ClipHolderFactory implements Factory<ClipHolder> {
  public static ClipHolderFactory getInstance() {
    return ClipHolderFactory.SingletonHolder.INSTANCE;
  }

  public static ClipHolder create() {
    return new ClipHolder();
  }

  @Override
  public ClipHolder get() {
    return create();
  }

  private static final class SingletonHolder {
    private static final ClipHolderFactory INSTANCE = new ClipHolderFactory();
  }
}
