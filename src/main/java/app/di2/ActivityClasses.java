/*
 * Static lookups for a launch Activity class and a home Activity class. Both return null.
 */
package app.di2;

import android.app.Activity;

public abstract class ActivityClasses {
  public static Class<? extends Activity> getLaunchActivity() {
    return null;
  }

  public static Class<? extends Activity> getHomeActivity() {
    return null;
  }
}
