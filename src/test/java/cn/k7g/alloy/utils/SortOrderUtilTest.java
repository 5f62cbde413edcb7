/*
 * Checks SortOrderUtil.move, which picks a SortOrder for an item placed between two neighbours.
 * With both neighbours it takes their midpoint. With one neighbour it steps 10000 away from it.
 * When there is no room, it renumbers the items through the supplied callbacks and places the item
 * inside the scope they return.
 */
package cn.k7g.alloy.utils;

import cn.k7g.alloy.model.BetweenSortScope;
import cn.k7g.alloy.model.SortOrder;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SortOrderUtilTest {

    /**
     * The list supplier, setter and scope function are all null, so only cases that need no
     * renumbering can use this helper.
     */
    private static SortOrder move(SortOrder start, SortOrder end) {
        return SortOrderUtil.move(start, end, null, null, null);
    }

    @Test
    void movesIntoTheGapOrBesideOneNeighbour() {
        // (30000 + 10000) / 2 = 20000. Start alone gives 10000 below 30000, and end alone gives
        // 10000 above 10000.
        assertEquals(new SortOrder(20000), move(new SortOrder(30000), new SortOrder(10000)));
        assertEquals(new SortOrder(20000), move(new SortOrder(30000), null));
        assertEquals(new SortOrder(20000), move(null, new SortOrder(10000)));
    }

    @Test
    void renumbersDenseNeighbours() {
        // Each item is a one-element array so the setter can replace its SortOrder in place. There
        // is no integer between 3 and 2.
        SortOrder[] a = {new SortOrder(3)}, b = {new SortOrder(2)}, c = {new SortOrder(1)};
        List<SortOrder[]> all = Arrays.asList(a, b, c);
        SortOrder sort = SortOrderUtil.move(a[0], b[0], () -> all, (item, order) -> item[0] = order,
                list -> new BetweenSortScope(a[0], b[0]));
        // Items are renumbered in list order to 10000, 20000 and 30000. The scope reads a[0] and
        // b[0] after that, so the midpoint is 15000.
        assertEquals(Arrays.asList(10000L, 20000L, 30000L), Arrays.asList(a[0].longValue(), b[0].longValue(), c[0].longValue()));
        assertEquals(new SortOrder(15000), sort);
    }

    @Test
    void refusesScopeWithoutRoom() {
        // With no neighbours there is no reference point. Adjacent values 1 and 0 with a setter
        // that changes nothing still leave no room.
        assertThrows(RuntimeException.class, () -> move(null, null));
        assertThrows(RuntimeException.class, () -> SortOrderUtil.move(new SortOrder(1), new SortOrder(0),
                Arrays::asList, (item, order) -> { }, list -> new BetweenSortScope(new SortOrder(1), new SortOrder(0))));
    }
}
