/*
 * Marks a class or interface as a mold object, scoped to object and method level by default. The
 * Component meta-annotation lets Spring component scanning register annotated types.
 */
package cn.k7g.alloy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

/**
 * 将一个类、接口标记为mold对象，同时注册为spring组件
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface MoldObject {

    enum Scope {
        OBJECT,
        METHOD
    }

    /**
     * 作用范围
     */
    Scope[] scope() default {Scope.OBJECT, Scope.METHOD};


    // Aliased to Component's value, so it sets the registered bean name.
    @AliasFor(annotation = Component.class)
    String value() default "";
}
