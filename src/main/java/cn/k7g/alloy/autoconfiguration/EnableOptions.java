/*
 * Empty holder classes that describe switch options and carry no state or behavior.
 */
package cn.k7g.alloy.autoconfiguration;

/**
 * 打开开关的一些说明
 */
public class EnableOptions {

    public static class EnhanceExceptionMessage {
    }

    public static class EnableIgnoreInvoke {

    }

}
