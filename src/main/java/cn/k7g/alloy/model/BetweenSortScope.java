package cn.k7g.alloy.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * @program: alloy
 * @description: 重新排序后的相邻边界
 */
@Data
@AllArgsConstructor
public class BetweenSortScope {
    private SortOrder start;
    private SortOrder end;

    /**
     * 边界无法插入新值时抛出异常
     */
    public void assertVerify() {
        if (start == null && end == null) {
            throw new RuntimeException("start end 不可同时为 null");
        }
        if (start != null && end != null && start.moveBetween(end) == null) {
            throw new RuntimeException("start end 之间没有间隙");
        }
    }
}
