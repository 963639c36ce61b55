// Stand-in for the afinal framework's view-injection annotation.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with the given id, and optionally names handler methods on the
 * field's owner: click and longClick take (View); itemClick and itemLongClick take
 * (AdapterView, View, int, long). longClick and itemLongClick methods return boolean.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";

	String longClick() default "";

	String itemClick() default "";

	String itemLongClick() default "";
}
