/*
 * Registers extra bean definitions when imported through EnableAlloyAutoConfiguration. Interfaces
 * annotated with MoldContent in the configured packages each get a factory bean. That bean yields
 * a proxy which turns every call into a BaseMold built from the annotation text and the arguments,
 * and renders it through the moldService bean. A trigger template can then run on the rendered
 * result, and the method's return type picks what comes back. Separately, listed properties files
 * are merged into one Properties bean under a fixed name.
 */
package cn.k7g.alloy.autoconfiguration;

import cn.k7g.alloy.annotation.MoldContent;
import cn.k7g.alloy.annotation.MoldParam;
import cn.k7g.alloy.mold.BaseMold;
import cn.k7g.alloy.mold.MoldService;
import cn.k7g.alloy.mold.var.AbsVar;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Parameter;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanNameGenerator;
import org.springframework.cglib.proxy.Proxy;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;
import org.springframework.util.ResourceUtils;
import org.springframework.util.StringUtils;

public class AlloyBeanDefinitionRegister implements ImportBeanDefinitionRegistrar {

    private static final Logger log = LoggerFactory.getLogger(AlloyBeanDefinitionRegister.class);

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry, BeanNameGenerator importBeanNameGenerator) {

        // Attributes of the importing class's EnableAlloyAutoConfiguration; here they are used
        // only for the properties file list.
        AnnotationAttributes enableAlloy = AnnotationAttributes.fromMap(importingClassMetadata.getAnnotationAttributes(EnableAlloyAutoConfiguration.class.getName(), false));

        // region 扫描指定包下的@MoldContent接口
        try {
            // The package list comes from the static enableAlloy on
            // AlloyAutoConfigurationSelector, not from the local attributes, so that field must be
            // filled before this registrar runs.
            String[] moldBasePackages = AlloyAutoConfigurationSelector.enableAlloy.getStringArray("moldBasePackages");
            // An empty list, the annotation default, skips scanning entirely.
            if (moldBasePackages != null && moldBasePackages.length > 0) {
                scanMoldContent(registry, importBeanNameGenerator, moldBasePackages);
            }
        } catch (ClassNotFoundException | BeanDefinitionStoreException e) {
            // A class that fails to load or a failed registration stops context startup as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
        // endregion
        // region 加载异常消息配置文件
        Properties properties = new Properties();
        String[] enhanceExceptionMessageProperties = enableAlloy.getStringArray("enhanceExceptionMessageProperties");
        // All files load into one Properties object in order, so a key in a later file replaces
        // the same key from an earlier one.
        for (String enhanceExceptionMessageProperty : enhanceExceptionMessageProperties) {

            try {
                properties.load(ResourceUtils.getURL(enhanceExceptionMessageProperty).openStream());
            } catch (Exception e) {
                // A missing or unreadable file is logged at debug level and skipped, so the
                // default file may be absent without error.
                log.debug("加载文件错误", e);
            }
        }

        // The supplier hands out the same instance filled above.
        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(Properties.class, () -> properties);
        // Consumers look this bean up by this exact fixed name.
        registry.registerBeanDefinition("cn.k7g.alloy.ioc.processor.EnhanceExceptionResponse.EXCEPTION_MESSAGES_PROPERTIES", beanDefinitionBuilder.getRawBeanDefinition());
    }

    /**
     * 向容器中注册指定包下@MoldContent接口的代理工厂
     */
    private void scanMoldContent(BeanDefinitionRegistry registry, BeanNameGenerator importBeanNameGenerator, String[] moldBasePackages) throws ClassNotFoundException {
        //只扫描指定下面的
        ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(registry) {

            // The stock scanner rejects interfaces as non-concrete; accepting every candidate lets
            // annotated interfaces through.
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                return true;
            }
        };
        // Passing false drops the default Component filters, so only the MoldContent filter added
        // below selects candidates.
        scanner.resetFilters(false);
        //增加扫描的注解类
        scanner.addIncludeFilter(new AnnotationTypeFilter(MoldContent.class));
        for (String basePackage : moldBasePackages) {
            Set<BeanDefinition> candidateComponents = scanner.findCandidateComponents(basePackage);
            for (BeanDefinition beanDefinition : candidateComponents) {
                // Each interface gets its own factory bean definition instead of a definition for
                // the interface itself.
                BeanDefinitionBuilder factoryBeanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(MoldContentFactoryBean.class);
                factoryBeanDefinitionBuilder.addPropertyValue("beanCls", Class.forName(beanDefinition.getBeanClassName()));
                // Requires a bean registered under the exact name moldService.
                factoryBeanDefinitionBuilder.addPropertyReference("moldService", "moldService");

                BeanDefinition factoryBeanDefinition = factoryBeanDefinitionBuilder.getBeanDefinition();
                // The name is generated from the scanned interface's definition, so the proxy is
                // registered under the name the interface would have had.
                registry.registerBeanDefinition(importBeanNameGenerator.generateBeanName(beanDefinition, registry), factoryBeanDefinition);
            }
        }
    }

    /**
     * 将@MoldContent注解的接口包装成代理对象
     *
     * @param <T>
     */
    public static class MoldContentFactoryBean<T> implements FactoryBean<T> {

        /**
         * Set by property injection from scanMoldContent.
         */
        private Class<T> beanCls;

        private MoldService moldService;

        public void setBeanCls(Class<T> beanCls) {
            this.beanCls = beanCls;
        }

        public void setMoldService(MoldService moldService) {
            this.moldService = moldService;
        }

        @Override
        public T getObject() throws Exception {
            // Every call on the returned object runs the handler below; the factory class's loader
            // must be able to see beanCls.
            return (T) Proxy.newProxyInstance(MoldContentFactoryBean.class.getClassLoader(),
                    new Class[]{beanCls}, (proxy, method, args) -> {
                        // Object methods are answered locally, so using the proxy in logs or hash
                        // maps never renders a template.
                        if (method.getDeclaringClass() == Object.class) {
                            //toString/equals/hashCode 不是模板方法, 按代理对象自身处理
                            switch (method.getName()) {
                                case "equals":
                                    // Identity equality: a proxy equals only itself.
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    // toString and any other Object method give the interface
                                    // name, an at sign, and the identity hash in hex.
                                    return beanCls.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                            }
                        }
                        // The interface-level annotation supplies every fallback below.
                        MoldContent objectMoldContent = this.beanCls.getAnnotation(MoldContent.class);
                        //方法上没有注解时使用接口上的
                        MoldContent methodMoldContent = Optional.ofNullable(method.getAnnotation(MoldContent.class)).orElse(objectMoldContent);

                        // DEFAULT marks a level as not set at that annotation.
                        Predicate<MoldContent.Level> notEqualsDefault = o -> o != MoldContent.Level.DEFAULT;

                        // The method level wins unless DEFAULT, then the interface level, then
                        // SAFE; for example, method DEFAULT with interface MIX_UNSAFE gives
                        // MIX_UNSAFE, and both DEFAULT gives SAFE.
                        MoldContent.Level execLevel = Optional.of(methodMoldContent.execLevel()).filter(notEqualsDefault).orElseGet(() ->
                            Optional.of(objectMoldContent.execLevel()).filter(notEqualsDefault).orElse(MoldContent.Level.SAFE));

                        // An empty method value means inherit; for example, method "" with
                        // interface "Hi" gives "Hi".
                        String value = Optional.of(methodMoldContent.value()).filter(StringUtils::hasLength).orElse(objectMoldContent.value());
                        // Same inheritance for trigger; empty at both levels means no trigger
                        // step.
                        String trigger = Optional.of(methodMoldContent.trigger()).filter(StringUtils::hasLength).orElse(objectMoldContent.trigger());

                        // A fresh BaseMold per call, so invocations share no variables.
                        BaseMold baseMold = new BaseMold().setContent(value);
                        //添加参数
                        for (int i = 0; i < method.getParameterAnnotations().length; i++) {
                            // Parameter names are the source names only when compiled with
                            // -parameters; otherwise reflection reports arg0, arg1 and so on, and
                            // constant variables get those names.
                            Parameter parameter = method.getParameters()[i];
                            MoldParam param = findAnno(method.getParameterAnnotations()[i], MoldParam.class);
                            // Without MoldParam the argument is cast to Serializable, so a
                            // non-serializable argument throws ClassCastException here.
                            if (param == null) {
                                //说明是#{param}的模式pojo
                                baseMold.addConstVar(parameter.getName(), (Serializable) args[i]);
                            } else {
                                //得转换成对应的var模式
                                Class<? extends AbsVar> var = param.var();
                                // The lookup uses the exact declared parameter type; for example,
                                // a String parameter needs an (String, String) constructor,
                                // otherwise NoSuchMethodException is thrown.
                                Constructor<? extends AbsVar> constructor = var.getConstructor(String.class, parameter.getType());//name value
                                baseMold.addVar(constructor.newInstance(param.name(), args[i]));

                            }


                        }

                        String msg;
                        // DEFAULT was resolved away above, so the default branch only catches
                        // other Level constants.
                        switch (execLevel) {
                            case SAFE:
                                msg = moldService.createContent(baseMold).toString();
                                break;
                            case MIX_UNSAFE:
                                msg = moldService.createContentMixUnsafe(baseMold).toString();
                                break;
                            case UNCONTROLLED:
                                msg = moldService.createContentUncontrolled(baseMold).toString();
                                break;
                            default:
                                throw new RuntimeException("未知的执行方式");
                        }
                        Object triggerRet = null;
                        if (StringUtils.hasText(trigger)) {
                            // The trigger sees the rendered message as the constant _result and
                            // always runs uncontrolled, whatever execLevel was chosen.
                            BaseMold triggerMold = new BaseMold().setContent(trigger).addConstVar("_result", msg);
                            triggerRet = moldService.createContentUncontrolled(triggerMold);
                        }

                        // Void methods still render and run the trigger for their effects, then
                        // return null.
                        if (method.getReturnType() == void.class) {
                            return null;
                        }
                        // The trigger result is returned only when its runtime class equals the
                        // boxed return type exactly; for example, an Integer result for an int
                        // method is returned, but a subclass result is not.
                        if (triggerRet != null && triggerRet.getClass() == ClassUtils.resolvePrimitiveIfNecessary(method.getReturnType())) {
                            return triggerRet;
                        }
                        // Otherwise String methods get the rendered message.
                        if (method.getReturnType() == String.class) {
                            return msg;
                        }

                        return null;
                    });
        }

        /**
         * Matches the exact annotation type and returns null when none is present.
         */
        public <A> A findAnno(Annotation[] arr, Class<A> find) {
            for (Annotation annotation : arr) {
                if (annotation.annotationType() == find) {
                    return (A) annotation;
                }
            }
            return null;
        }

        @Override
        public Class<?> getObjectType() {
            // Lets the container match this bean by the interface type without creating the proxy.
            return beanCls;
        }
    }


}
