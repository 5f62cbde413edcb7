/*
 * Abstract base holding a variable's name, its first parameter and an optional data class;
 * subclasses set all three through this constructor.
 */
package cn.k7g.alloy.mold.var;

import lombok.Data;

import java.io.Serializable;

@Data
public abstract class AbsVar {
    /**
     * 变量的数据formatter class
     */
    private Class dataCls;
    /**
     * 变量的名称
     */
    private String varName;
    /**
     * 变量的第一个参数
     */
    private Serializable firstParam;

    public AbsVar(Class dataCls,String varName, Serializable firstParam) {
        this.dataCls=dataCls;
        this.varName=varName;
        this.firstParam = firstParam;
    }
}
