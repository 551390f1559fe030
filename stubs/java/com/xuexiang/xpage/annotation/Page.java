// Stand-in for the XPage library: marks a page class; only the animation attribute is kept.
package com.xuexiang.xpage.annotation;

import com.xuexiang.xpage.enums.CoreAnim;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Page annotation. The page is registered and opened under its simple class name (PageConfig);
 * anim is the page's default switch animation when the opener gives none.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Page {

    CoreAnim anim() default CoreAnim.slide;
}
