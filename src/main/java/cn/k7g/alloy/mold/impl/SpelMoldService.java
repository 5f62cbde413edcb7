package cn.k7g.alloy.mold.impl;

import cn.k7g.alloy.mold.BaseMold;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.expression.BeanFactoryResolver;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.MethodResolver;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.SpelCompilerMode;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.DataBindingPropertyAccessor;
import org.springframework.expression.spel.support.SimpleEvaluationContext;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Service;
import org.springframework.util.ClassUtils;

/**
 * @program: alloy
 * @description: 以 SpEL 模板 #{...} 渲染内容的服务
 */
@Service("moldService")
public class SpelMoldService extends AbstractMoldService {

    private static final TemplateParserContext TEMPLATE = new TemplateParserContext();

    private final SpelExpressionParser parser = new SpelExpressionParser();

    private final SpelExpressionParser compiledParser = new SpelExpressionParser(
            new SpelParserConfiguration(SpelCompilerMode.MIXED, getClass().getClassLoader()));

    /**
     * 已解析的内容，供 createContentMixUnsafe 复用
     */
    private final Map<String, Expression> compiled = new ConcurrentHashMap<>();

    /**
     * 只读的 Map 属性
     */
    private static final MapAccessor READ_ONLY_MAP = new MapAccessor() {
        @Override
        public boolean canWrite(EvaluationContext context, Object target, String name) {
            return false;
        }
    };

    /**
     * 按名称调用 @MoldMethod 方法
     */
    private final MethodResolver moldMethodResolver = (context, target, name, argumentTypes) -> {
        for (DelegateMethod dm : globalMethod.getOrDefault(name, Collections.emptyList())) {
            Class<?>[] types = dm.originMethod.getParameterTypes();
            boolean suitable = types.length == argumentTypes.size();
            for (int i = 0; suitable && i < types.length; i++) {
                suitable = argumentTypes.get(i) == null || ClassUtils.isAssignable(types[i], argumentTypes.get(i).getType());
            }
            if (suitable) {
                // 方法不在表达式的对象上执行, 不交给 SpEL 编译
                return new DelegateExecutor(dm)::execute;
            }
        }
        return null;
    };

    @Override
    public Object createContent(BaseMold moldBase) {
        EvaluationContext context = SimpleEvaluationContext
                .forPropertyAccessors(READ_ONLY_MAP, DataBindingPropertyAccessor.forReadOnlyAccess())
                .withMethodResolvers(moldMethodResolver)
                .withRootObject(readyVar(moldBase))
                .build();
        return parser.parseExpression(moldBase.getContent(), TEMPLATE).getValue(context);
    }

    @Override
    public Object createContentMixUnsafe(BaseMold moldBase) {
        return compiled.computeIfAbsent(moldBase.getContent(), content -> compiledParser.parseExpression(content, TEMPLATE))
                .getValue(standardContext(moldBase));
    }

    @Override
    public Object createContentUncontrolled(BaseMold moldBase) {
        StandardEvaluationContext context = standardContext(moldBase);
        context.setBeanResolver(new BeanFactoryResolver(this.context));
        return parser.parseExpression(moldBase.getContent(), TEMPLATE).getValue(context);
    }

    private StandardEvaluationContext standardContext(BaseMold moldBase) {
        StandardEvaluationContext context = new StandardEvaluationContext(readyVar(moldBase));
        context.addPropertyAccessor(new MapAccessor());
        context.addMethodResolver(moldMethodResolver);
        return context;
    }
}
