package cn.k7g.alloy.expose;

import cn.k7g.alloy.mold.var.AbsVar;

/**
 * @program: alloy
 * @description: 为模板变量提供数据, 声明为 spring component 后生效
 */
public interface DataProvider<T> {

    boolean supports(AbsVar var);

    T get(AbsVar var);
}
