package cn.k7g.alloy.example;

import cn.k7g.alloy.annotation.Label;

import javax.validation.Valid;
import javax.validation.constraints.Max;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class ExampleController {

    private final GreetingMold greetingMold;

    private final TagService tagService;

    public ExampleController(GreetingMold greetingMold, TagService tagService) {
        this.greetingMold = greetingMold;
        this.tagService = tagService;
    }

    @GetMapping("/greet")
    public String greet(String name, String linkText) {
        return greetingMold.greet(name, linkText);
    }

    @GetMapping("/order")
    public String order(@Valid OrderForm form) {
        return "总价 " + form.getPrice() * form.getQuantity();
    }

    /**
     * 人数为 0 时的 ArithmeticException 由 ExceptionMessages.properties 给出消息
     */
    @GetMapping("/share")
    public String share(@RequestParam @Label("人数") @Max(100) int people) {
        return "每人 " + 100 / people;
    }

    @GetMapping("/task")
    public TaskView task(TaskView task) {
        return task;
    }

    @GetMapping("/tag")
    public String tag(String name, String color) {
        String tag = tagService.tag(name, color);
        return tag == null ? "没有 name, 跳过调用" : tag;
    }
}
