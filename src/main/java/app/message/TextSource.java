/*
 * Declares one accessor that yields a mutable SpannableStringBuilder of styled text.
 */
package app.message;

import android.text.SpannableStringBuilder;

public interface TextSource
{
    SpannableStringBuilder getText();
}
