/*
 * Abstract base for list adapters tied to an Activity: each instance gets a logger tagged with its
 * concrete class name, starts inactive, and receives its activity and active flag through setters.
 */
package app.chat.ui;

import android.app.Activity;
import android.widget.BaseAdapter;

import app.logging.Logger;

public abstract class BaseActivityAdapter extends BaseAdapter {
    protected final Logger logger;
    protected Activity activity;
    protected boolean active;

    public BaseActivityAdapter() {
        logger = new Logger(getClass().getSimpleName());
        active = false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
