/*
 * Runs MoldService over templates containing #{...} expressions at three evaluation levels, and
 * through an interface whose methods carry @MoldContent. A BaseMold holds the template and its
 * variables. The service resolves those variables and can call @MoldMethod methods of @MoldObject
 * beans. At the safe level it refuses type references and bean references. Calls on the autowired
 * Greeting render the template with the arguments as variables, then may evaluate a trigger over
 * the rendered result.
 */
package cn.k7g.alloy.mold;

import cn.k7g.alloy.annotation.MoldContent;
import cn.k7g.alloy.annotation.MoldMethod;
import cn.k7g.alloy.annotation.MoldObject;
import cn.k7g.alloy.autoconfiguration.EnableAlloyAutoConfiguration;
import cn.k7g.alloy.mold.var.AbsVar;
import cn.k7g.alloy.mold.var.LinkVar;

import java.util.Arrays;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.expression.spel.SpelEvaluationException;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringJUnitConfig(MoldServiceTest.Config.class)
class MoldServiceTest {

    @Configuration
    @EnableAlloyAutoConfiguration(moldBasePackages = "cn.k7g.alloy.mold")
    @Import(Texts.class)
    static class Config {
    }

    @MoldObject
    public static class Texts {
        @MoldMethod
        public String upper(String s) {
            return s.toUpperCase();
        }
    }

    @MoldContent("欢迎 #{name}")
    public interface Greeting {
        @MoldContent("你好 #{name}")
        String hello(String name);

        /**
         * The template renders "ALLOY". The trigger then evaluates _result.length() on that text,
         * giving 5 as the Integer return.
         */
        @MoldContent(value = "#{upper(name)}", trigger = "#{_result.length()}", execLevel = MoldContent.Level.MIX_UNSAFE)
        Integer length(String name);

        String welcome(String name);

        /**
         * There is no content here, so the interface-level template is used. "欢迎 alloy" has 8
         * characters, and the trigger still yields 8 for a primitive int.
         */
        @MoldContent(trigger = "#{_result.length()}")
        int welcomeLength(String name);
    }

    @Autowired
    MoldService moldService;

    @Autowired
    Greeting greeting;

    /**
     * The link variable is read as #{url}. Its address is attribute-escaped, with & becoming
     * &amp;, and its text is HTML-escaped.
     */
    private static BaseMold mold(String content) {
        return new BaseMold().setContent(content).addConstVar("name", "alloy")
                .addVar(new LinkVar("https://k7g.cn/?a=1&b=2", "<首页>"));
    }

    @Test
    void everyLevelRendersVariablesLinksAndMethods() {
        for (Function<BaseMold, Object> level : Arrays.<Function<BaseMold, Object>>asList(
                moldService::createContent, moldService::createContentMixUnsafe, moldService::createContentUncontrolled)) {
            // All three levels give the same output for plain variables, links and @MoldMethod
            // calls.
            assertEquals("你好 alloy, <a href=\"https://k7g.cn/?a=1&amp;b=2\" target=>&lt;首页&gt;</a>, ALLOY",
                    level.apply(mold("你好 #{name}, #{url}, #{upper(name)}")));
        }
    }

    @Test
    void safeLevelRefusesTypesAndBeans() {
        // T(...) type references and @bean references throw at the safe level, while the
        // uncontrolled level returns the bean itself.
        assertThrows(SpelEvaluationException.class, () -> moldService.createContent(mold("#{T(java.lang.Runtime).getRuntime()}")));
        assertThrows(SpelEvaluationException.class, () -> moldService.createContent(mold("#{@moldService}")));
        assertSame(moldService, moldService.createContentUncontrolled(mold("#{@moldService}")));
    }

    @Test
    void variableWithoutProviderFails() {
        // An anonymous AbsVar built with null as its first argument makes rendering throw
        // NoSuchMessageException.
        AbsVar unknown = new AbsVar(null, "x", "1") {
        };
        assertThrows(NoSuchMessageException.class, () -> moldService.createContent(new BaseMold().setContent("#{x}").addVar(unknown)));
    }

    @Test
    void moldContentInterfaceRendersAndTriggers() {
        assertEquals("你好 alloy", greeting.hello("alloy"));
        assertEquals(5, greeting.length("alloy"));
        // 方法上没有的内容取接口上的, 原始类型也能拿到 trigger 结果
        assertEquals("欢迎 alloy", greeting.welcome("alloy"));
        assertEquals(8, greeting.welcomeLength("alloy"));
        // equals, hashCode and toString on the proxy answer without rendering, and toString starts
        // with the interface name.
        assertEquals(greeting, greeting);
        assertEquals(greeting.hashCode(), greeting.hashCode());
        assertTrue(greeting.toString().startsWith(Greeting.class.getName()));
    }
}
