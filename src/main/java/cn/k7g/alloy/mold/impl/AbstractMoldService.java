/*
 * Base for mold services that gathers template data from Spring beans. After injection, init scans
 * beans annotated @MoldObject, registering them as named objects, collecting their @MoldMethod
 * methods by name, or both. readyVar then builds a mold's variable map: each model var is resolved
 * by the first DataProvider that supports it, and environment variables and registered objects are
 * layered on top. DelegateExecutor lets a SpEL call run a collected method against the bean it
 * came from.
 */
package cn.k7g.alloy.mold.impl;

import cn.k7g.alloy.annotation.MoldMethod;
import cn.k7g.alloy.annotation.MoldObject;
import cn.k7g.alloy.expose.DataProvider;
import cn.k7g.alloy.mold.BaseMold;
import cn.k7g.alloy.mold.MoldConfig;
import cn.k7g.alloy.mold.MoldService;
import cn.k7g.alloy.mold.var.AbsVar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.NoSuchMessageException;
import org.springframework.expression.AccessException;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.TypedValue;
import org.springframework.expression.spel.support.ReflectiveMethodExecutor;

/**
 * @program: alloy
 * @description: 抽象的转换服务 默认处理的是元数据的处理函数
 */
public abstract class AbstractMoldService implements MoldService{

    /**
     * spring 上下文
     */
    @Autowired
    protected ApplicationContext context;

    @Autowired
    protected MoldConfig moldConfig;

    /**
     * get never returns null. A missing key gets a new empty list stored under key.toString(), so
     * init can append without checking, but any lookup of an unknown name also adds an entry.
     */
    final Map<String, List<DelegateMethod>> globalMethod = new HashMap<String, List<DelegateMethod>>() {
        @Override
        public List<DelegateMethod> get(Object key) {
            List<DelegateMethod> ret = super.get(key);
            if (ret == null) {
                ret = new ArrayList<>();
                super.put(key.toString(), ret);
            }

            return ret;
        }
    };
    final Map<String, Object> globalObject = new HashMap<>();

    @PostConstruct
    public void init() {
        Map<String, Object> mos = context.getBeansWithAnnotation(MoldObject.class);
        for (Map.Entry<String, Object> item : mos.entrySet()) {
            MoldObject moldObject = item.getValue().getClass().getAnnotation(MoldObject.class);
            // A bean whose annotation lists both scopes is registered as an object and also has
            // its methods collected.
            for (MoldObject.Scope scope : moldObject.scope()) {
                if (scope == MoldObject.Scope.OBJECT) {
                    String name = moldObject.value();
                    if (name.isEmpty()) {
                        name = item.getValue().getClass().getSimpleName();
                    }
                    // Beans resolving to the same name overwrite each other, and the last one
                    // visited is kept.
                    globalObject.put(name, item.getValue());
                }
                if (scope == MoldObject.Scope.METHOD) {
                    Method[] methods = item.getValue().getClass().getMethods();
                    for (Method method: methods) {
                        MoldMethod moldMethod = method.getAnnotation(MoldMethod.class);
                        if (moldMethod != null && !moldMethod.ignore()) {
                            // Overloads and same-named methods from different beans share one list
                            // under the plain method name.
                            globalMethod
                                    .get(method.getName())
                                    .add(new DelegateMethod(item.getValue(), method));
                        }
                    }
                }
            }
        }
    }

    static class GlobalVal extends HashMap<String, Object> {}

    /**
     * 将 var 的数据布局到 model 中
     * @param baseMold 原始模板
     * @return 填充后的模板
     */
    public GlobalVal readyVar(BaseMold baseMold) {
        GlobalVal params = new GlobalVal();
        Set<Map.Entry<String, AbsVar>> entries = baseMold.getModel().entrySet();
        Map<String, DataProvider> beansOfType = context.getBeansOfType(DataProvider.class);
        for (Map.Entry<String, AbsVar> entry : entries) {
            // Providers are tried in the map's iteration order, and the first whose supports
            // returns true wins. If none match, a NoSuchMessageException is thrown.
            @SuppressWarnings("unchecked")
            DataProvider provider = beansOfType.entrySet()
                    .stream()
                    .filter(o -> o.getValue().supports(entry.getValue()))
                    .findFirst()
                    .orElseThrow(() -> new NoSuchMessageException("没有找到支持 "+ entry.getValue().getClass().getName() +"的 DataProvider, 是否忘记声明为 spring component了"))
                    .getValue();
            params.put(entry.getKey(), provider.get(entry.getValue()));
            // The raw var stays reachable under the key prefixed with an underscore, e.g. model
            // key url yields both url and _url.
            params.put("_" + entry.getKey(), entry.getValue());
        }
        // This order sets precedence: environment variables replace model values of the same name,
        // and registered objects replace both.
        params.putAll(moldConfig.getEnvVar());
        params.putAll(globalObject);
        return params;
    }

    static class DelegateMethod {
        public Object target;
        public Method originMethod;

        public DelegateMethod(Object target, Method originMethod) {
            this.target = target;
            this.originMethod = originMethod;
        }
    }

    static class DelegateExecutor extends ReflectiveMethodExecutor {

        private DelegateMethod dm;

        public DelegateExecutor(DelegateMethod dm) {
            super(dm.originMethod);
            this.dm = dm;
        }

        @Override
        public TypedValue execute(EvaluationContext context, Object target, Object... arguments) throws AccessException {
            // The target chosen by the expression is dropped, so the method always runs on the
            // bean it was collected from.
            return super.execute(context, dm.target, arguments);
        }
    }

}
