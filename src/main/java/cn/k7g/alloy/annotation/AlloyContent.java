/*
 * Runtime marker for parameters and fields that names a content handler, defaulting to
 * alloyContentHandler.
 */
package cn.k7g.alloy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * alloy内容处理器
 */
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AlloyContent {
    String value() default "alloyContentHandler";
}
