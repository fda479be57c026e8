/*
 * Supplies notification and clipboard system objects and two LifecycleInitializers.
 * provideNotificationSink returns a lambda that captures the Context and builds the app's
 * notification channel only when the initializer runs. The channel takes its id and name from
 * string resources and its sound from NotificationHelper, and it sets a light colour and a fixed
 * vibration pattern with vibration enabled.
 */
package app.di2;

import io.veltedor.android.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import app.core.LifecycleInitializer;


import initializer.InitChecker;

import io.veltedor.android.service.NotificationHelper;

public abstract class NotificationModule {
  public static LifecycleInitializer provideNotificationSink(Context context) {
    // Nothing is created when this is provided. The channel is registered each time the returned
    // initializer is run.
    return () -> createNotificationChannel(context);
  }

  private static void createNotificationChannel(Context context) {
    // Notification channels exist from API 26 on
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel(context.getString(R.string.notificationChannelId), context.getString(R.string.notificationChannelName), 3);
      NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
      Uri sound = NotificationHelper.getDefaultSoundUri(context);
      AudioAttributes audio = new AudioAttributes.Builder().setUsage(8).setContentType(0).build();
      notificationChannel.setSound(sound, audio);
      notificationChannel.setLightColor(-13130331);
      notificationChannel.enableVibration(true);
      long[] vibration = {
        200, 200, 200, 200
      };
      notificationChannel.setVibrationPattern(vibration);
      // Sound, light and vibration must already be set on the object before this call, because the
      // channel is registered with the settings it has at this point.
      notificationManager.createNotificationChannel(notificationChannel);
    }
  }

  public static ClipboardManager provideClipboardManager(Context context) {
    // The cast assumes the clipboard service lookup returns a ClipboardManager.
    return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
  }

  public static NotificationManagerCompat provideNotificationManagerCompat(Context context) {
    return NotificationManagerCompat.from(context);
  }

  public static LifecycleInitializer bindNotifier(InitChecker initChecker) {
    // InitChecker is returned as it is, so it must implement LifecycleInitializer for this to
    // compile.
    return initChecker;
  }
}
