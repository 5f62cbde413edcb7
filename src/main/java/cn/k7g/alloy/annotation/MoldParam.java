/*
 * Marks a method parameter to be wrapped in an AbsVar subclass instead of passed as a constant.
 */
package cn.k7g.alloy.annotation;

import cn.k7g.alloy.mold.var.AbsVar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface MoldParam {

    // The class needs a public constructor taking a String name and the parameter's declared type.
    Class<? extends AbsVar> var();

    /**
     * 出现在content中的变量名称
     */
    String name() default "";
}
