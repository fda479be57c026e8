/*
 * Implements NativeComponent by forwarding to a component obtained through deferredComponent. The
 * constructor registers a callback that stores provider.get() in an AtomicReference.
 * getFilesForSession, isNativeCrashDataAvailable and hasNativeSession read that reference and
 * answer from the stored component, or with false and the shared null-object files while it is
 * empty. beginNativeSession does not consult the reference; it registers its own callback that
 * opens the session on provider.get() directly.
 */
package app.crashreport;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import u5.f0_2;
import u5.g0_2;

/**
 * {@link NativeComponent} that forwards to a deferred native component once it becomes available.
 * Until then, queries answer as if no native component were present.
 */
public final class NativeCrashBridge implements NativeComponent {

  /**
   * Kept so that beginNativeSession can register further callbacks after construction.
   */
  private final k6.a_2<NativeComponent> deferredComponent;

  // Thread safe.
  private final AtomicReference<NativeComponent> nativeComponent = new AtomicReference<>(null);

  public NativeCrashBridge(k6.a_2<NativeComponent> deferredComponent) {
    this.deferredComponent = deferredComponent;

    // The lambda handed to deferredComponent.a is the only place nativeComponent gets set.
    deferredComponent.a(
            provider -> NativeCrashBridge.this.onNativeComponentAvailable(provider));
  }

  private void onNativeComponentAvailable(k6.b_2 provider) {
    CrashLogger.getLogger().debug("Crashlytics native component now available.");
    nativeComponent.set((NativeComponent) provider.get());
  }

  @Override
  public void beginNativeSession(
          final String sessionId, final String generator, final long startedAtSeconds, final g0_2 sessionData) {
    CrashLogger.getLogger().verbose("Deferring native open session: " + sessionId);

    // The session arguments are captured in the lambda, so the open call carries the values given
    // here whenever the callback runs.
    deferredComponent.a(
            provider ->
                    NativeCrashBridge.forwardOpenSession(
                            sessionId, generator, startedAtSeconds, sessionData, provider));
  }

  private static void forwardOpenSession(
          final String sessionId,
          final String generator,
          final long startedAtSeconds,
          final g0_2 sessionData,
          final k6.b_2 provider) {

    final NativeComponent nativeComponent = (NativeComponent) provider.get();
    nativeComponent.beginNativeSession(sessionId, generator, startedAtSeconds, sessionData);
  }

  @Override
  public CrashFiles getFilesForSession(final String sessionId) {
    // Reading the reference once into a local means the null check and the call use the same
    // instance, even if another thread sets it in between.
    final NativeComponent nativeComponent = this.nativeComponent.get();
    return nativeComponent == null ? nullFiles : nativeComponent.getFilesForSession(sessionId);
  }

  @Override
  public boolean isNativeCrashDataAvailable() {
    final NativeComponent nativeComponent = this.nativeComponent.get();
    return nativeComponent != null && nativeComponent.isNativeCrashDataAvailable();
  }

  @Override
  public boolean hasNativeSession(final String sessionId) {
    final NativeComponent nativeComponent = this.nativeComponent.get();
    return nativeComponent != null && nativeComponent.hasNativeSession(sessionId);
  }

  /**
   * A single shared stateless instance returned for every session while no native component is
   * stored.
   */
  private static final CrashFiles nullFiles = new NullCrashFiles();

  /** Null Object pattern implementation—returns null for all getter methods. */
  private static final class NullCrashFiles implements CrashFiles {
    @Override
    public File getMinidumpFile() {
      return null;
    }

    @Override
    public File getBinaryImagesFile() {
      return null;
    }

    @Override
    public File getSessionFile() {
      return null;
    }

    @Override
    public f0_2.a_2 getSessionMetadata() {
      return null;
    }

    @Override
    public File getLogFile() {
      return null;
    }

    @Override
    public File getUserDataFile() {
      return null;
    }

    @Override
    public File getCustomKeysFile() {
      return null;
    }
  }
}
