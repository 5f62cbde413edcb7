package cn.k7g.alloy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将接口、方法标记为mold模板，调用方法时返回渲染后的内容
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MoldContent {

    enum Level {
        DEFAULT,
        SAFE,
        MIX_UNSAFE,
        UNCONTROLLED
    }

    /**
     * 模板内容
     */
    String value() default "";

    /**
     * 渲染完成后执行的表达式，变量 _result 为渲染结果
     */
    String trigger() default "";

    /**
     * 执行方式，方法上的优先于接口上的，默认 SAFE
     */
    Level execLevel() default Level.DEFAULT;
}
