/*
 * Holds diffed items split into added, deleted, unchanged and changed lists, with Lombok-generated
 * accessors.
 */
package cn.k7g.alloy.model;

import java.util.List;

import lombok.Data;

/**
 * @program: alloy
 * @description: Diff 结果
 */
@Data
public class DiffResult<T> {
    private List<T> addList;
    private List<T> deleteList;
    private List<T> unchangedList;
    private List<T> changedList;
}
