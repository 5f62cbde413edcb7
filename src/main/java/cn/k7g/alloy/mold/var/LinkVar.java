/*
 * Link variable: stores the URL as first parameter under the fixed name "url", plus the link's
 * display text.
 */
package cn.k7g.alloy.mold.var;

import lombok.Getter;

/**
 * 超链接变量
 */
public final class LinkVar extends AbsVar{
    /**
     * 超链接显示的内容
     */
    @Getter
    private String text;

    public LinkVar(String url, String text) {
        super(null,"url", url);
        this.text=text;
    }
}
