package cn.k7g.alloy.ioc.processor;

import cn.k7g.alloy.annotation.IgnoreEmptyInvoke;
import cn.k7g.alloy.annotation.IgnoreEmptyParam;

import java.lang.reflect.Parameter;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.aop.framework.AbstractAdvisingBeanPostProcessor;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;

/**
 * @program: alloy
 * @description: 空调用忽略, @IgnoreEmptyInvoke 方法的参数(@IgnoreEmptyParam 除外)有 null 时不调用, 返回 null
 */
public class IgnoreEmptyInvokeProcessor extends AbstractAdvisingBeanPostProcessor {

    public IgnoreEmptyInvokeProcessor() {
        setProxyTargetClass(true);
        this.advisor = new DefaultPointcutAdvisor(AnnotationMatchingPointcut.forMethodAnnotation(IgnoreEmptyInvoke.class), (MethodInterceptor) invocation -> {
            Parameter[] parameters = invocation.getMethod().getParameters();
            Object[] arguments = invocation.getArguments();
            for (int i = 0; i < arguments.length; i++) {
                if (arguments[i] == null && !parameters[i].isAnnotationPresent(IgnoreEmptyParam.class)) {
                    return null;
                }
            }
            return invocation.proceed();
        });
    }
}
