package cn.k7g.alloy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段指示注解指定的枚举类型
 * 将字段值翻译成枚举对应的标签
 *
 */

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CodeLabelEnum {
    /**
     * 指向的枚举类
     */
    Class value();
}
