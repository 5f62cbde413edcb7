package cn.k7g.alloy.example;

import cn.k7g.alloy.annotation.MoldContent;
import cn.k7g.alloy.annotation.MoldParam;
import cn.k7g.alloy.mold.var.LinkVar;

@MoldContent
public interface GreetingMold {

    /**
     * 链接的地址是 @MoldParam 的 name，显示的内容是参数值
     */
    @MoldContent("你好 #{upper(name)}，请看 #{url}")
    String greet(String name, @MoldParam(var = LinkVar.class, name = "https://k7g.cn/docs?from=alloy&lang=zh") String linkText);
}
