/*
 * Produces a text summary of feature entries as name/value pairs joined by spaces; entries a=1 and
 * b=2 give "a/1 b/2", in the set's iteration order. The entry text is built once in the
 * constructor, and summarize appends the preferences' entries in the same format on each call.
 */
package app.registry;

import java.util.Iterator;
import java.util.Set;

import m5.c_2;
import m5.e_2;
import m5.r_2;

public class SelectionSummary implements Summary {

    private final String summary;
    private final Preferences preferences;

    SelectionSummary(Set<FeatureEntry> featureEntries, Preferences preferences) {
        this.summary = joinEntries(featureEntries);
        this.preferences = preferences;
    }

    public static c_2<Summary> createFactory() {
        return c_2.c(Summary.class)
                .b(r_2.o(FeatureEntry.class))
                .f(SelectionSummary::create)
                .d();
    }

    private static Summary create(e_2 context) {
        return new SelectionSummary(
                context.d(FeatureEntry.class),
                Preferences.get());
    }

    private static String joinEntries(Set<FeatureEntry> entries) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<FeatureEntry> i = entries.iterator(); i.hasNext();) {
            FeatureEntry entry = i.next();
            sb.append(entry.getName());
            sb.append('/');
            sb.append(entry.getValue());
            // The space goes only between pairs, so one entry gives "a/1" and an empty set gives
            // an empty string.
            if (i.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String summarize() {
        // With no preference entries the stored text is returned as is; otherwise a space joins
        // the two parts, even when the stored text is empty.
        if (preferences.getEntries().isEmpty()) {
            return summary;
        }
        return summary + " " + joinEntries(preferences.getEntries());
    }

}
