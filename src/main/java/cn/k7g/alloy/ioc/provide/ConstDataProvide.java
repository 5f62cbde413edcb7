/*
 * Supplies constant data: it claims only ConstVar instances and returns the var's first parameter
 * unchanged as the value.
 */
package cn.k7g.alloy.ioc.provide;

import cn.k7g.alloy.expose.DataProvider;
import cn.k7g.alloy.mold.var.AbsVar;
import cn.k7g.alloy.mold.var.ConstVar;

import org.springframework.stereotype.Component;

/**
 * @program: alloy
 * @description: 直接提供预制的数据
 */
@Component
public final class ConstDataProvide implements DataProvider<Object> {


    @Override
    public boolean supports(AbsVar var) {
        return var instanceof ConstVar;
    }

    @Override
    public Object get(AbsVar var) {
        return var.getFirstParam();
    }
}
