/*
 * Runtime-retained annotation that requires label, type and version, with an optional
 * additionalDeclarations string. LAUNCH_SALT is a static final random int, fixed once per run when
 * the annotation type initializes.
 */
package app.schema;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Random;

@Retention(RetentionPolicy.RUNTIME)
public @interface Column
{
    int LAUNCH_SALT = new Random().nextInt();

    String label();
    int type();
    int version();
    String additionalDeclarations() default "";
}
