/*
 * Switches and settings for the Alloy features, applied when a configuration class imports
 * AlloyAutoConfigurationSelector through this annotation.
 */
package cn.k7g.alloy.autoconfiguration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * With moldBasePackages empty by default, no MoldContent interfaces are scanned until packages are
 * listed. Each enhanceExceptionMessageProperties path is loaded by AlloyBeanDefinitionRegister,
 * and missing files are skipped.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Import({AlloyAutoConfigurationSelector.class})
public @interface EnableAlloyAutoConfiguration {

    /**
     * 是否开启ObjectMapper增强
     */
    boolean enableEnhanceObjectMapper() default false;

    /**
     * 是否开启异常消息增强
     */
    boolean enableEnhanceExceptionMessage() default false;

    /**
     * 增强异常消息所加载的properties文件路径
     */
    String[] enhanceExceptionMessageProperties() default {"classpath:ExceptionMessages.properties"};


    /**
     * 是否开启空调用忽略
     */
    boolean enableIgnoreInvoke() default false;

    /**
     * 设置扫描可以使用@MoldContent注解的路径
     */
    String[] moldBasePackages() default {};
}
