package cn.k7g.alloy.example;

import cn.k7g.alloy.annotation.MoldMethod;
import cn.k7g.alloy.annotation.MoldObject;

@MoldObject
public class TextFunctions {

    @MoldMethod
    public String upper(String text) {
        return text.toUpperCase();
    }
}
