/*
 * Starts a Spring MVC context with MockMvc and checks how error responses read when
 * enableEnhanceExceptionMessage is on. Binding and validation failures become text built from the
 * @Label names. Exceptions thrown by a handler become a 400 body. A request that no handler covers
 * keeps Spring's own status. The outer tests run against On. The nested class replaces On with
 * Off, and both import the same Api, so the flag is the only difference.
 */
package cn.k7g.alloy.ioc.processor;

import cn.k7g.alloy.annotation.Label;
import cn.k7g.alloy.autoconfiguration.EnableAlloyAutoConfiguration;
import cn.k7g.alloy.exception.AlloyMessageException;
import cn.k7g.alloy.utils.AlloyUtils;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

import lombok.Data;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.test.context.NestedTestConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.context.NestedTestConfiguration.EnclosingConfiguration.OVERRIDE;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * All outer tests share one context built from On, and the nested class builds its own.
 */
@SpringBootTest(classes = EnhanceExceptionResponseTest.On.class)
@AutoConfigureMockMvc
class EnhanceExceptionResponseTest {

    @Configuration
    @EnableAutoConfiguration
    @EnableAlloyAutoConfiguration(enableEnhanceExceptionMessage = true)
    @Import(Api.class)
    static class On {
    }

    @Configuration
    @EnableAutoConfiguration
    @EnableAlloyAutoConfiguration
    @Import(Api.class)
    static class Off {
    }

    @Data
    public static class Item {
        @Label("名称")
        @NotBlank(message = "不能为空")
        private String name;
        @Label("数量")
        @Min(value = 1, message = "不能小于1")
        private Integer count;
    }

    @Data
    public static class Order {
        @Label("明细")
        @Valid
        private List<Item> items;
    }

    @RestController
    @Validated
    public static class Api {
        @GetMapping("/item")
        public String item(@Valid Item item) {
            return "ok";
        }

        @PostMapping("/order")
        public String order(@Valid @RequestBody Order order) {
            return "ok";
        }

        @GetMapping("/age")
        public String age(@RequestParam @Label("年龄") @Min(value = 1, message = "不能小于1") int age) {
            return "ok";
        }

        /**
         * The alloy flag defaults to false when it is absent. Then 1 / 0 throws
         * ArithmeticException instead of AlloyMessageException.
         */
        @GetMapping("/fail")
        public String fail(boolean alloy) {
            if (alloy) {
                throw new AlloyMessageException("余额不足");
            }
            return String.valueOf(1 / 0);
        }
    }

    @Autowired
    MockMvc mvc;

    @Test
    void bindingErrorsUseLabels() throws Exception {
        // count=0 fails @Min. Each binding error line ends with a newline, hence the trailing \n.
        mvc.perform(get("/item?name=a&count=0")).andExpect(status().isBadRequest()).andExpect(content().string("数量 不能小于1\n"));
        // "x" cannot be converted to Integer. The text gives the label, the rejected value and the
        // target type name.
        mvc.perform(get("/item?name=a&count=x")).andExpect(content().string("数量 = x 数据类型不匹配 java.lang.Integer\n"));
        // The first item has no count, and @Min passes null, so it is valid. The second has a
        // blank name and fails at index 1, which the text calls row 2.
        mvc.perform(post("/order").contentType(MediaType.APPLICATION_JSON).content("{\"items\":[{\"name\":\"a\"},{\"name\":\"\"}]}"))
                .andExpect(status().isBadRequest()).andExpect(content().string("明细 第2行 名称 不能为空\n"));
        // 不是校验或类型转换产生的错误, 保留其消息
        BindingResult rejected = new BeanPropertyBindingResult(new Item(), "item");
        // This error comes neither from a constraint nor from a conversion, so getErrorToString
        // keeps its default message and adds no label in front.
        rejected.rejectValue("name", "taken", "名称已存在");
        assertEquals("名称已存在\n", AlloyUtils.getErrorToString(rejected));
    }

    @Test
    void validatedParameterUsesLabel() throws Exception {
        // Method-parameter violations are written without the trailing newline that binding errors
        // get.
        mvc.perform(get("/age?age=0")).andExpect(status().isBadRequest()).andExpect(content().string("年龄 不能小于1"));
    }

    @Test
    void messagesFromExceptionAndProperties() throws Exception {
        mvc.perform(get("/fail?alloy=true")).andExpect(status().isBadRequest()).andExpect(content().string("余额不足"));
        // The body is a fixed text rather than the ArithmeticException's own "/ by zero", and the
        // status is still 400.
        mvc.perform(get("/fail")).andExpect(status().isBadRequest()).andExpect(content().string("计算错误"));
    }

    @Test
    void uncoveredExceptionLeftToSpring() throws Exception {
        // /item is mapped only for GET, so a POST gets 405 and the enhanced handling does not
        // replace it.
        mvc.perform(post("/item")).andExpect(status().isMethodNotAllowed());
    }

    @Nested
    @NestedTestConfiguration(OVERRIDE)
    @SpringBootTest(classes = Off.class)
    @AutoConfigureMockMvc
    class SwitchedOff {
        @Autowired
        MockMvc mvc;

        @Test
        void springAnswersAsBefore() throws Exception {
            // With the flag off, a type mismatch is still 400 but the body is empty.
            mvc.perform(get("/item?name=a&count=x")).andExpect(status().isBadRequest()).andExpect(content().string(""));
        }
    }
}
