package cn.k7g.alloy.example;

import cn.k7g.alloy.annotation.IgnoreEmptyInvoke;
import cn.k7g.alloy.annotation.IgnoreEmptyParam;

import org.springframework.stereotype.Service;

@Service
public class TagService {

    /**
     * name 为 null 时不调用, color 可以为 null
     */
    @IgnoreEmptyInvoke
    public String tag(String name, @IgnoreEmptyParam String color) {
        return name.trim() + "(" + (color == null ? "默认" : color) + ")";
    }
}
