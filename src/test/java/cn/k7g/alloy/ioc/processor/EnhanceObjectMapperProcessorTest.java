/*
 * Builds a context with Jackson auto-configuration plus Alloy and turns a Paint into a JSON tree
 * with that context's ObjectMapper. When enableEnhanceObjectMapper is on, each annotated field
 * keeps its value and gains a sibling property named after it with a suffix such as Label, Flags
 * or Labels. When the flag is off, only the declared fields appear.
 */
package cn.k7g.alloy.ioc.processor;

import cn.k7g.alloy.annotation.CodeLabelEnum;
import cn.k7g.alloy.annotation.ExpandFlag;
import cn.k7g.alloy.annotation.Label;
import cn.k7g.alloy.annotation.TimeExtra;
import cn.k7g.alloy.autoconfiguration.EnableAlloyAutoConfiguration;
import cn.k7g.alloy.utils.TimeUtil;

import java.util.Date;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.Data;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class EnhanceObjectMapperProcessorTest {

    @Configuration
    @ImportAutoConfiguration(JacksonAutoConfiguration.class)
    @EnableAlloyAutoConfiguration(enableEnhanceObjectMapper = true)
    static class On {
    }

    @Configuration
    @ImportAutoConfiguration(JacksonAutoConfiguration.class)
    @EnableAlloyAutoConfiguration
    static class Off {
    }

    enum Color {
        @Label("红") RED,
        @Label("绿") GREEN,
        @Label("蓝") BLUE
    }

    @Data
    static class Paint {
        /**
         * A String is matched by constant name, so "GREEN" yields "绿".
         */
        @CodeLabelEnum(Color.class)
        private String name = "GREEN";
        /**
         * An Integer is matched by ordinal, so 2 is BLUE and yields "蓝".
         */
        @CodeLabelEnum(Color.class)
        private Integer ordinal = 2;
        @CodeLabelEnum(Color.class)
        private Color color = Color.RED;
        /**
         * A null value produces no noneLabel property at all.
         */
        @CodeLabelEnum(Color.class)
        private Color none;
        /**
         * 5 is binary 101, with bits 0 and 2 set, giving RED and BLUE. Without label = true, no
         * mixLabels property is added.
         */
        @ExpandFlag(Color.class)
        private int mix = 5;
        /**
         * 3 is binary 11, giving RED and GREEN, and label = true also adds their label texts.
         */
        @ExpandFlag(value = Color.class, label = true)
        private long labelled = 3;
        /**
         * A Date set three minutes back is expected to read "3分钟", with no "ago" suffix.
         */
        @TimeExtra
        private Date created = new Date(System.currentTimeMillis() - 3 * TimeUtil.MINUTE);
        /**
         * A Long in epoch milliseconds with ago = true is expected to read "2小时前".
         */
        @TimeExtra(ago = true)
        private Long updated = System.currentTimeMillis() - 2 * TimeUtil.HOURS;
    }

    /**
     * Each call builds and closes its own context, so On and Off never share an ObjectMapper.
     */
    private static JsonNode write(Class<?> config) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(config)) {
            return context.getBean(ObjectMapper.class).valueToTree(new Paint());
        }
    }

    @Test
    void addsReadableProperties() {
        JsonNode json = write(On.class);
        assertEquals("绿", json.get("nameLabel").asText());
        assertEquals("蓝", json.get("ordinalLabel").asText());
        assertEquals("红", json.get("colorLabel").asText());
        assertFalse(json.has("noneLabel"));
        assertEquals("[\"RED\",\"BLUE\"]", json.get("mixFlags").toString());
        assertFalse(json.has("mixLabels"));
        assertEquals("[\"RED\",\"GREEN\"]", json.get("labelledFlags").toString());
        assertEquals("[\"红\",\"绿\"]", json.get("labelledLabels").toString());
        assertEquals("3分钟", json.get("createdLabel").asText());
        assertEquals("2小时前", json.get("updatedLabel").asText());
        assertEquals(5, json.get("mix").asInt());
    }

    @Test
    void switchedOffAddsNothing() {
        // The eight properties are name, ordinal, color, none, mix, labelled, created and updated.
        // The null none field is still written.
        assertEquals(8, write(Off.class).size());
    }
}
