/*
 * Runtime marker for mold methods, with a single ignore flag that stays false unless set.
 */
package cn.k7g.alloy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * mold方法标记
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MoldMethod {
    boolean ignore() default false;
}
