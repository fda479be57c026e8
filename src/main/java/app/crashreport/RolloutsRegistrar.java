/*
 * Connects user metadata to a rollouts source. registerUserMetadata wraps the given metadata and
 * registers a callback with analyticsProvider.a. That callback, subscribeRollouts, hands the
 * wrapper to provider.get() under the "firebase" key and logs the registration. Null metadata
 * produces a warning and nothing is registered.
 */
package app.crashreport;

import k6.b_2;

public class RolloutsRegistrar {

  private final k6.a_2<u6.a_2> analyticsProvider;

  public RolloutsRegistrar(k6.a_2<u6.a_2> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public void registerUserMetadata(t5.l_2 userMetadata) {
    if (userMetadata == null) {
      CrashLogger.getLogger().warn("Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }

    final RolloutsUserMetadata rolloutsUserMetadata = new RolloutsUserMetadata(userMetadata);

    analyticsProvider.a(provider -> subscribeRollouts(rolloutsUserMetadata, provider));
  }

  private static void subscribeRollouts(RolloutsUserMetadata rolloutsUserMetadata, b_2 provider) {
    ((u6.a_2) provider.get()).a("firebase", rolloutsUserMetadata);

    CrashLogger.getLogger().debug("Registering RemoteConfig Rollouts subscriber");
  }
}
