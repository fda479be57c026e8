/*
 * A single shared error callback for PresenceCache.handlePresences. It casts the received error to
 * Throwable, passes it to Log2.error, and returns Unit to satisfy Function1.
 */
package app.main;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.logging.Log2;

import kotlin.Unit;

final class PresenceErrorLogger
      extends Lambda
      implements Function1
{

   public static final app.main.PresenceErrorLogger INSTANCE = new app.main.PresenceErrorLogger();

   PresenceErrorLogger() {
      super(1);
   }

   public final void logError(Throwable e) {
      Log2.error(e);
   }

   @Override
   public Object invoke(Object error) {
      logError((Throwable)error);
      return Unit.INSTANCE;
   }
}
