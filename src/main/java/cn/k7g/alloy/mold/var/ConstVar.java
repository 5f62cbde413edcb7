/*
 * Constant variable: a name and a value, with no data class.
 */
package cn.k7g.alloy.mold.var;

import java.io.Serializable;

/**
 * 常量
 */
public final class ConstVar  extends AbsVar{
    public ConstVar(String varName, Serializable firstParam) {
        super(null,varName, firstParam);
    }
}
