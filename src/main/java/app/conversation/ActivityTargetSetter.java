/*
 * Static helper assigning the target activity class stored in a ButtonsFragment.
 */
package app.conversation;

import android.app.Activity;

public final class ActivityTargetSetter
{

    public ActivityTargetSetter()
    {
    }

    public static void setTargetActivity(ButtonsFragment buttonsfragment, Class<? extends Activity> class1)
    {
        buttonsfragment.targetActivity = class1;
    }
}
