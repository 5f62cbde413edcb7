package cn.k7g.alloy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 支持时间翻译
 *
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TimeExtra {

    /**
     * 是否在相对时间基础上添加 xxx之前 后缀，例如几分钟之前，默认否
     */
    boolean ago() default false;
}
