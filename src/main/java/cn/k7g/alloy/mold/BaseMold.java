package cn.k7g.alloy.mold;

import cn.k7g.alloy.mold.var.AbsVar;
import cn.k7g.alloy.mold.var.ConstVar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @program: alloy
 * @description: 模板内容及其变量
 */
@Data
@Accessors(chain = true)
public class BaseMold {
    /**
     * 模板内容
     */
    private String content;
    /**
     * 变量名称 -> 变量
     */
    private Map<String, AbsVar> model = new HashMap<>();

    public BaseMold addVar(AbsVar var) {
        model.put(var.getVarName(), var);
        return this;
    }

    public BaseMold addConstVar(String varName, Serializable value) {
        return addVar(new ConstVar(varName, value));
    }
}
