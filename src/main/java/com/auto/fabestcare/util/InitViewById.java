/*
 * Runtime-visible marker for fields, carrying an int value that defaults to -1.
 */
package com.auto.fabestcare.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InitViewById {

	int value() default -1;

}
