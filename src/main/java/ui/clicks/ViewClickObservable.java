package ui.clicks;

import android.view.View;

import x9.f_2;

/**
 * Emits click events on the given {@link View}.
 */
public final class ViewClickObservable {

    /**
     * Emits click events on the given {@link View}.
     *
     * @param view the view to observe clicks for
     * @return a new observable instance
     */
    public static f_2<Object> clicks(final View view) {
        // Each call builds a new observable; no listener is attached until something subscribes.
        i7.b_2.b(view, "view == null");
        return new ViewClickOnSubscribe(view);
    }
}
