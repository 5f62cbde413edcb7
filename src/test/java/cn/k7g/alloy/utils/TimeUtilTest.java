/*
 * Checks that getDurationLabel picks the largest whole unit and drops the remainder. Under one
 * second it reads "刚刚", then seconds, minutes, hours and days.
 */
package cn.k7g.alloy.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TimeUtilTest {

    @Test
    void labelsEachUnit() {
        assertEquals("刚刚", TimeUtil.getDurationLabel(999L));
        assertEquals("3秒前", TimeUtil.getDurationLabel(3 * TimeUtil.SECOND));
        // One millisecond short of an hour floors to 59 minutes.
        assertEquals("59分钟前", TimeUtil.getDurationLabel(TimeUtil.HOURS - 1));
        assertEquals("2小时前", TimeUtil.getDurationLabel(2 * TimeUtil.HOURS));
        // Three days plus one hour floors to 3 days.
        assertEquals("3天前", TimeUtil.getDurationLabel(3 * TimeUtil.DAY + TimeUtil.HOURS));
    }
}
