/*
 * Runtime-retained annotation that carries one required string value. salt is an implicitly static
 * final int, drawn once from Random when the type initializes.
 */
package app.schema;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Random;

@Retention(RetentionPolicy.RUNTIME)
public @interface Alias
{
    int salt = new Random().nextInt();

    String value();
}
