/*
 * Stores the t5.l_2 passed at construction in a v6.a_2 implementation.
 */
package app.crashreport;

public final class RolloutsUserMetadata implements v6.a_2 {

  private final t5.l_2 userMetadata;

  public RolloutsUserMetadata(t5.l_2 userMetadata) {
    this.userMetadata = userMetadata;
  }
}
