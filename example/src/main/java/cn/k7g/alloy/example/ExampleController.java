package cn.k7g.alloy.example;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

    private final GreetingMold greetingMold;

    public ExampleController(GreetingMold greetingMold) {
        this.greetingMold = greetingMold;
    }

    @GetMapping("/greet")
    public String greet(String name, String linkText) {
        return greetingMold.greet(name, linkText);
    }
}
