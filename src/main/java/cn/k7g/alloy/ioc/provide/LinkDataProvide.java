/*
 * Turns a LinkVar into an HTML anchor string. supports accepts only LinkVar, and get escapes the
 * first parameter as the href and the var's text as the link body before formatting them.
 */
package cn.k7g.alloy.ioc.provide;

import cn.k7g.alloy.expose.DataProvider;
import cn.k7g.alloy.mold.var.AbsVar;
import cn.k7g.alloy.mold.var.LinkVar;

import org.springframework.stereotype.Component;

/**
 * @program: alloy
 * @description: 提供超链接数据
 */
@Component
public final class LinkDataProvide implements DataProvider<String> {

    @Override
    public boolean supports(AbsVar var) {
        return var instanceof LinkVar;
    }

    @Override
    public String get(AbsVar var) {
        LinkVar lv = (LinkVar) var;
        // String.valueOf turns a null parameter or text into the letters null, so escapeHtml never
        // receives null.
        return String.format("<a href=\"%s\" target=>%s</a>",
                escapeHtml(String.valueOf(var.getFirstParam())),
                escapeHtml(String.valueOf(lv.getText())));

    }

    /**
     * Replaces the five HTML-special characters with entities and copies all others as they are,
     * e.g. a<b becomes a&lt;b.
     */
    private static String escapeHtml(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
