/*
 * Startup initializer that logs a warning for each of four schema classes whose static value has
 * an empty string form.
 */
package initializer;

import android.util.Log;

import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;

import app.core.LifecycleInitializer;

public class InitChecker implements LifecycleInitializer {
	
	private static void warnIfUninitialized(Class<?> clazz, Object instance) {
		// A value counts as uninitialized only when its toString is empty, and the warning names
		// the class it came from.
		if (instance.toString().length() == 0) {
			Log.w("Init", clazz + " not initialized?");
		}
	}

	@Override
	public void initialize() {
		// Only logs warnings; initialize never throws or aborts startup on an empty value.
		warnIfUninitialized(Indexes.class, Indexes.salt);
		warnIfUninitialized(Indexes.Index.class, Indexes.Index.salt);
		warnIfUninitialized(Column.class, Column.LAUNCH_SALT);
		warnIfUninitialized(Alias.class, Alias.salt);
	}

	InitChecker() {
	}
}
