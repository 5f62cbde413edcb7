package cn.k7g.alloy.example;

import cn.k7g.alloy.annotation.CodeLabelEnum;
import cn.k7g.alloy.annotation.ExpandFlag;
import cn.k7g.alloy.annotation.Label;
import cn.k7g.alloy.annotation.TimeExtra;

import lombok.Data;

@Data
public class TaskView {

    public enum State {
        @Label("待办") TODO,
        @Label("进行中") DOING,
        @Label("完成") DONE
    }

    @CodeLabelEnum(State.class)
    private Integer state;

    /**
     * 到过的状态, 每个状态一位
     */
    @ExpandFlag(value = State.class, label = true)
    private Integer history;

    /**
     * 创建时间, 毫秒
     */
    @TimeExtra(ago = true)
    private Long created;
}
