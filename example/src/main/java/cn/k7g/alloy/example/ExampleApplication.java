package cn.k7g.alloy.example;

import cn.k7g.alloy.autoconfiguration.EnableAlloyAutoConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@EnableAlloyAutoConfiguration(moldBasePackages = "cn.k7g.alloy.example", enableEnhanceExceptionMessage = true,
        enableEnhanceObjectMapper = true, enableIgnoreInvoke = true)
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
