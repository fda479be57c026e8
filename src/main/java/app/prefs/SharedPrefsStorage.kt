/*
 * Persists values in the app's default SharedPreferences. The KeyValueStore overrides handle
 * strings and write with apply. The added typed accessors are @Synchronized on this instance and
 * write with commit. Missing keys read back as null for strings, 0 for longs and the app version,
 * and an empty string for the sign-in name.
 */
package app.prefs

import android.content.Context
import android.preference.PreferenceManager
import io.veltedor.android.storage.KeyValueStore

class SharedPrefsStorage(context: Context) : KeyValueStore {

  private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

  /**
   * apply returns at once and writes to disk in the background, unlike the commit calls in the
   * setters below.
   */
  override fun put(key: String, value: String) {
    val editor = prefs.edit()
    editor.putString(key, value)
    editor.apply()
  }

  override fun remove(key: String) {
    val editor = prefs.edit()
    editor.remove(key)
    editor.apply()
  }

  override fun get(key: String): String? {
    return prefs.getString(key, null)
  }

  @Synchronized
  fun getLong(key: String): Long {
    return prefs.getLong(key, 0)
  }

  @Synchronized
  fun setLong(key: String, value: Long) {
    prefs.edit().putLong(key, value).commit()
  }

  @Synchronized
  fun getStringValue(key: String): String? {
    return prefs.getString(key, null)
  }

  @Synchronized
  fun setString(key: String, value: String?) {
    prefs.edit().putString(key, value).commit()
  }

  @Synchronized
  fun getInt(key: String, defVal: Int): Int {
    // The int is stored as a string and parsed. A missing key parses defVal's text, so defVal 3
    // gives "3" and then 3.
    val s = prefs.getString(key, defVal.toString())
    return s!!.toInt()
  }

  @Synchronized
  fun getBoolean(key: String, defVal: Boolean): Boolean {
    return prefs.getBoolean(key, defVal)
  }

  @Synchronized
  fun getLastAppVersion(): Int {
    return prefs.getInt(KEY_LAST_APP_VERSION, 0)
  }

  @Synchronized
  fun getSignInName(): String? {
    return prefs.getString(KEY_SIGN_IN_NAME, "")
  }

  @Synchronized
  fun setLastAppVersion(version: Int) {
    prefs.edit().putInt(KEY_LAST_APP_VERSION, version).commit()
  }

  @Synchronized
  fun setSignInName(name: String) {
    prefs.edit().putString(KEY_SIGN_IN_NAME, name).commit()
  }

  companion object {
    private const val KEY_LAST_APP_VERSION = "io.veltedor.android.storage.PS.KEY_LAST_APP_VERSION"
    private const val KEY_SIGN_IN_NAME = "io.veltedor.android.storage.PS.KEY_SIGN_IN_NAME"
  }
}
