/*
 * Runtime-retained container for an array of Index entries, each giving an index name, its
 * uniqueness, its columns and a version. Index declares no retention, so it defaults to CLASS and
 * is read through Indexes.value() rather than by direct reflection. Each of the two types draws
 * its own random salt once when it is initialized.
 */
package app.schema;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Random;

@Retention(RetentionPolicy.RUNTIME)
public @interface Indexes
{
    int salt = new Random().nextInt();

    Index[] value();

    public @interface Index
    {
        int salt = new Random().nextInt();

        String name();
        boolean isUnique();
        String[] columns();
        int version();
    }
}
