/*
 * Annotation carrying a description, a name and a required flag, all with defaults.
 */
package com.jallenex.dubbingtool.inter;

public @interface AutoWired {
    String desc() default "No desc.";
    String name() default "";
    boolean required() default false;
}
