/*
 * Checks that with enableIgnoreInvoke on, a method marked @IgnoreEmptyInvoke is skipped and
 * returns null when a checked argument is null. Arguments marked @IgnoreEmptyParam are exempt from
 * that check. With the flag off, the method runs as written. Greeter is registered through @Import
 * so that the processor can wrap it.
 */
package cn.k7g.alloy.ioc.processor;

import cn.k7g.alloy.annotation.IgnoreEmptyInvoke;
import cn.k7g.alloy.annotation.IgnoreEmptyParam;
import cn.k7g.alloy.autoconfiguration.EnableAlloyAutoConfiguration;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class IgnoreEmptyInvokeProcessorTest {

    @Configuration
    @EnableAlloyAutoConfiguration(enableIgnoreInvoke = true)
    @Import(Greeter.class)
    static class On {
    }

    @Configuration
    @EnableAlloyAutoConfiguration
    @Import(Greeter.class)
    static class Off {
    }

    static class Greeter {
        /**
         * Only name is checked. A null suffix still reaches the body and is concatenated as
         * "null".
         */
        @IgnoreEmptyInvoke
        public String greet(String name, @IgnoreEmptyParam String suffix) {
            return name.toUpperCase() + suffix;
        }
    }

    @Test
    void skipsCallWithNullArgument() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(On.class)) {
            Greeter greeter = context.getBean(Greeter.class);
            // The call is skipped, so toUpperCase never runs on null and the result is null.
            assertNull(greeter.greet(null, "!"));
            assertEquals("ALLOYnull", greeter.greet("alloy", null));
            assertEquals("ALLOY!", greeter.greet("alloy", "!"));
        }
    }

    @Test
    void switchedOffMakesTheCall() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Off.class)) {
            // Without the wrapper, name.toUpperCase() runs on null and throws.
            assertThrows(NullPointerException.class, () -> context.getBean(Greeter.class).greet(null, "!"));
        }
    }
}
