package cn.k7g.alloy.mold;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * @program: alloy
 * @description: 模板配置
 */
@Data
public class MoldConfig {
    /**
     *
     * 模板的环境变量
     */
    private Map<String, Object> envVar = new HashMap<>();
}
