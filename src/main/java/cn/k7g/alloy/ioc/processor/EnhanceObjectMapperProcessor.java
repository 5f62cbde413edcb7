package cn.k7g.alloy.ioc.processor;

import cn.k7g.alloy.annotation.CodeLabelEnum;
import cn.k7g.alloy.annotation.ExpandFlag;
import cn.k7g.alloy.annotation.Label;
import cn.k7g.alloy.annotation.TimeExtra;
import cn.k7g.alloy.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.ReflectionUtils;

/**
 * @program: alloy
 * @description: ObjectMapper 增强, 为 @CodeLabelEnum、@ExpandFlag、@TimeExtra 字段追加可读的属性
 */
public class EnhanceObjectMapperProcessor implements BeanPostProcessor {

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        if (bean instanceof ObjectMapper) {
            ((ObjectMapper) bean).registerModule(new SimpleModule("alloy").setSerializerModifier(new BeanSerializerModifier() {
                @Override
                public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc, List<BeanPropertyWriter> properties) {
                    List<BeanPropertyWriter> ret = new ArrayList<>();
                    for (BeanPropertyWriter writer : properties) {
                        ret.add(writer);
                        CodeLabelEnum codeLabelEnum = writer.getAnnotation(CodeLabelEnum.class);
                        if (codeLabelEnum != null) {
                            ret.add(new ExtraWriter(writer, "Label", value -> label(constant(codeLabelEnum.value(), value))));
                        }
                        ExpandFlag expandFlag = writer.getAnnotation(ExpandFlag.class);
                        if (expandFlag != null) {
                            ret.add(new ExtraWriter(writer, "Flags", value -> flags(expandFlag.value(), value, Enum::name)));
                            if (expandFlag.label()) {
                                ret.add(new ExtraWriter(writer, "Labels", value -> flags(expandFlag.value(), value, EnhanceObjectMapperProcessor::label)));
                            }
                        }
                        TimeExtra timeExtra = writer.getAnnotation(TimeExtra.class);
                        if (timeExtra != null) {
                            ret.add(new ExtraWriter(writer, "Label", value -> {
                                long time = value instanceof Date ? ((Date) value).getTime() : (Long) value;
                                String label = TimeUtil.getDurationLabel(System.currentTimeMillis() - time);
                                return timeExtra.ago() ? label : StringUtils.removeEnd(label, "前");
                            }));
                        }
                    }
                    return ret;
                }
            }));
        }
        return bean;
    }

    /**
     * 字段值对应的枚举常量: 常量本身、常量名称或序号
     */
    private static Enum<?> constant(Class<?> enumCls, Object value) {
        return Arrays.stream((Enum<?>[]) enumCls.getEnumConstants())
                .filter(o -> o == value || o.name().equals(value) || value instanceof Number && ((Number) value).intValue() == o.ordinal())
                .findFirst().orElse(null);
    }

    /**
     * 常量上 @Label 的值, 没有时为常量名称
     */
    private static String label(Enum<?> constant) {
        if (constant == null) {
            return null;
        }
        Label label = ReflectionUtils.findField(constant.getDeclaringClass(), constant.name()).getAnnotation(Label.class);
        return label == null ? constant.name() : label.value();
    }

    /**
     * 每个常量代表 1 << ordinal 位, 返回已设置的位
     */
    private static List<String> flags(Class<?> enumCls, Object value, Function<Enum<?>, String> name) {
        long bits = ((Number) value).longValue();
        return Arrays.stream((Enum<?>[]) enumCls.getEnumConstants())
                .filter(o -> (bits & 1L << o.ordinal()) != 0)
                .map(name)
                .collect(Collectors.toList());
    }

    /**
     * 紧跟原字段输出的附加属性, 原字段或附加值为 null 时不输出
     */
    static class ExtraWriter extends BeanPropertyWriter {
        private final Function<Object, Object> extra;

        ExtraWriter(BeanPropertyWriter base, String suffix, Function<Object, Object> extra) {
            super(base, PropertyName.construct(base.getName() + suffix));
            this.extra = extra;
        }

        @Override
        public void serializeAsField(Object bean, JsonGenerator gen, SerializerProvider prov) throws Exception {
            Object value = get(bean);
            Object extraValue = value == null ? null : extra.apply(value);
            if (extraValue != null) {
                gen.writeFieldName(getName());
                prov.defaultSerializeValue(extraValue, gen);
            }
        }
    }
}
