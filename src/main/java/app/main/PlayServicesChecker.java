/*
 * Holds one process-wide checker that reports whether Google Play services are available and, when
 * they are not, shows Google's error dialog over the given activity.
 */
package app.main;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.veltedor.android.VeltedorApplication;

import app.logging.Logger;

public class PlayServicesChecker {
  private static PlayServicesChecker instance;

  private Logger logger = new Logger(getClass().getSimpleName());
  private VeltedorApplication app;

  private PlayServicesChecker(VeltedorApplication app) {
    this.app = app;
  }

  /**
   * Returns null until init has run; each later init replaces the stored instance.
   */
  public static PlayServicesChecker getInstance() {
    return instance;
  }

  public static void init(VeltedorApplication app) {
    instance = new PlayServicesChecker(app);
  }

  public boolean checkPlayServices(Activity activity) {
    int playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
    if (playServicesStatus == ConnectionResult.SUCCESS) {
      return true;
    }else {
      // With a null activity no dialog is shown, but false is still returned.
      if(activity != null) {
          GoogleApiAvailability.getInstance().getErrorDialog(activity, playServicesStatus, 0).show();
      }
    }

    return false;
  }

}
