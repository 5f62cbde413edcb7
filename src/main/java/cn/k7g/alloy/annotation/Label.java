package cn.k7g.alloy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 更可读的说明， 用于字段、常量上的更可读性显示
 *
 */
@Target({ElementType.PARAMETER,ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Label {
    /**
     * 将标签值附加到属性上
     */
    String value();

   /**
    * 是否增强验证注解的异常信息
    */
    boolean enhanceVerifyMessage() default true;
}
