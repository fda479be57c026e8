/*
 * Static setters that each write one dependency straight into a TaskboardFragment field:
 * ErrorReporter into localStore, SharedPrefsStorage into featureFlags, Gson into jsonMapper and
 * AppSettings into appSettings; those fields must be visible to this package.
 */
package app.conversation;

import com.google.gson.Gson;

import app.prefs.SharedPrefsStorage;

import app.core.AppSettings;

import reporting.ErrorReporter;

/**
 * A class responsible for field injection.
 */
public final class FragmentInjector {

  public static void injectRepository(TaskboardFragment instance, ErrorReporter repository) {
    instance.localStore = repository;
  }

  public static void injectNavigator(TaskboardFragment instance, SharedPrefsStorage navigator) {
    instance.featureFlags = navigator;
  }

  public static void injectRouter(TaskboardFragment instance, Gson router) {
    instance.jsonMapper = router;
  }

  public static void injectPresenter(TaskboardFragment instance, AppSettings presenter) {
    instance.appSettings = presenter;
  }
}
