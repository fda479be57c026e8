/*
 * Declares a one-method contract that hands out a Dagger AndroidInjector for any object type.
 */
package app.injection2;

import dagger.android.AndroidInjector;

public interface InjectorProvider {
    AndroidInjector<Object> injector();
}
