package cn.k7g.alloy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 扩展标志
 *
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExpandFlag {
    /**
     * 对应javabean的枚举类型
     */
    Class value();

    /**
     * 是否追加标签
     */
    boolean label() default false;
}
