package cn.k7g.alloy.autoconfiguration;

import cn.k7g.alloy.ioc.provide.ConstDataProvide;
import cn.k7g.alloy.ioc.provide.LinkDataProvide;
import cn.k7g.alloy.mold.MoldConfig;
import cn.k7g.alloy.mold.impl.SpelMoldService;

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
        return new String[]{AlloyBeanDefinitionRegister.class.getName(), SpelMoldService.class.getName(),
                MoldConfig.class.getName(), ConstDataProvide.class.getName(), LinkDataProvide.class.getName()};
    }
}
