/*
 * Stand-in for the afinal library's view annotation (no registry serves it), at the path that the
 * app's imports name. The app's own AFinalActivity does the injection.
 */
package net.tsz.afinal.annotation.view.ViewInject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The id of the view that the field is set to. */
    int id();

    /** The name of a public {@code void name(View)} method bound as the view's click listener. */
    String click() default "";
}
