package cn.k7g.alloy.autoconfiguration;

import cn.k7g.alloy.ioc.processor.EnhanceExceptionResponse;
import cn.k7g.alloy.ioc.processor.EnhanceObjectMapperProcessor;
import cn.k7g.alloy.ioc.processor.IgnoreEmptyInvokeProcessor;
import cn.k7g.alloy.ioc.provide.ConstDataProvide;
import cn.k7g.alloy.ioc.provide.LinkDataProvide;
import cn.k7g.alloy.mold.MoldConfig;
import cn.k7g.alloy.mold.impl.SpelMoldService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;

/**
 * 根据 {@link EnableAlloyAutoConfiguration} 的开关导入组件
 */
public class AlloyAutoConfigurationSelector implements ImportSelector {

    /**
     * 最近一次 {@link EnableAlloyAutoConfiguration} 的属性
     */
    public static AnnotationAttributes enableAlloy;

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        enableAlloy = AnnotationAttributes.fromMap(importingClassMetadata.getAnnotationAttributes(EnableAlloyAutoConfiguration.class.getName(), false));
        List<String> imports = new ArrayList<>(Arrays.asList(AlloyBeanDefinitionRegister.class.getName(), SpelMoldService.class.getName(),
                MoldConfig.class.getName(), ConstDataProvide.class.getName(), LinkDataProvide.class.getName()));
        if (enableAlloy.getBoolean("enableEnhanceExceptionMessage")) {
            imports.add(EnhanceExceptionResponse.class.getName());
        }
        if (enableAlloy.getBoolean("enableEnhanceObjectMapper")) {
            imports.add(EnhanceObjectMapperProcessor.class.getName());
        }
        if (enableAlloy.getBoolean("enableIgnoreInvoke")) {
            imports.add(IgnoreEmptyInvokeProcessor.class.getName());
        }
        return imports.toArray(new String[0]);
    }
}
