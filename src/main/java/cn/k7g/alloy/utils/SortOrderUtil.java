/*
 * Computes a sort value for an item placed beside one or two neighbours, and renumbers the whole
 * group when the neighbours leave no room. move asks SortOrder for a value between or beside the
 * given neighbours; if that fails, fixGroupSort gives every item a fresh stepped value through the
 * setter, the reorderCompleted callback returns the new neighbour scope, and move retries against
 * it.
 */
package cn.k7g.alloy.utils;

import cn.k7g.alloy.model.BetweenSortScope;
import cn.k7g.alloy.model.SortOrder;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.springframework.lang.Nullable;

public class SortOrderUtil {

    public static <T> SortOrder move(@Nullable SortOrder start, @Nullable SortOrder end,Supplier<List<T>> all,
                                     BiConsumer<T, SortOrder> setter, Function<List<T>,BetweenSortScope> reorderCompleted){

        SortOrder sort;
        // At least one neighbour must be given; both null throws at once.
        if (start == null && end == null) {
            throw new RuntimeException("start end 不可同时为 null");
        } else if (start != null && end != null) {
            sort = start.moveBetween(end);
            //如果参数都不为空，并且上下只能小范围移动，说明数字段密集，需要纠正
            if (sort == null || sort.isMinimum()) {
                BetweenSortScope betweenSortScope = fixGroupSort(all,setter,reorderCompleted);
                betweenSortScope.assertVerify();
                sort = move(betweenSortScope.getStart(), betweenSortScope.getEnd(),all, setter, reorderCompleted);
            }
        } else if (start != null) {
            sort = start.moveDeductInterval();

            // An unchanged result means no interval is left beside start, which triggers the same
            // renumber-and-retry; the end-only branch below follows the same rule.
            if (sort.equals(start)) {
                BetweenSortScope betweenSortScope = fixGroupSort(all,setter,reorderCompleted);
                betweenSortScope.assertVerify();
                sort = move(betweenSortScope.getStart(), betweenSortScope.getEnd(),all, setter, reorderCompleted);
            }
        } else if (end != null) {
            sort = end.moveIncreaseInterval();
            if (sort.equals(end)) {
                BetweenSortScope betweenSortScope = fixGroupSort(all,setter,reorderCompleted);
                betweenSortScope.assertVerify();
                sort = move(betweenSortScope.getStart(), betweenSortScope.getEnd(),all, setter, reorderCompleted);
            }
        } else {
            sort = SortOrder.MIDDLE;
        }
        return sort;
    }

    private static <T> BetweenSortScope fixGroupSort(Supplier<List<T>> all,BiConsumer<T, SortOrder> setter,Function<List<T>,BetweenSortScope> reorderCompleted) {
            List<T> list = all.get();
            //重新排序时最多支持的元素数量
            long max=SortOrder.MAX_VALUE / SortOrder.INTERVAL_VALUE;
            // Renumbering needs one interval per item, so a list longer than MAX_VALUE /
            // INTERVAL_VALUE is rejected before any setter is called.
            if(max<list.size()){
                throw new RuntimeException("超过最大支持元素量："+max);
            }
            SortOrder sort = SortOrder.MIN;

            // Values are assigned in list order, each one step of moveIncreaseInterval past the
            // previous, beginning one step past MIN.
            for (T item : list) {
                sort = sort.moveIncreaseInterval();
                setter.accept(item, sort);
            }
            return reorderCompleted.apply(list);
    }

}
