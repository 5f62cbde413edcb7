package cn.k7g.alloy.model;

/**
 * @program: operator
 * @description: 针对于节点之间排序
 */
public class SortOrder implements Comparable<SortOrder> {
    /**
     * 最大值,对于{@link #move(long)} value 超过
     * 值将变为 MAX_VALUE
     */
    public static final long MAX_VALUE = 0x100000000L;
    /**
     * 最小值,对于{@link #move(long)} value 小于
     * 值将变为 MIN_VALUE
     */
    public static final long MIN_VALUE = 0;

    /**
     * 中间值
     */
    public static final long MID_VALUE = 0x100000;

    /**
     * 标准间隔值，在排序新增时默认使用 标准间隔值, 防止 如果没有间隔值 导致 无法插入节点
     * {@link #moveBetween(SortOrder)}
     */
    public static final long INTERVAL_VALUE = 10000L;

    /**
     * 基础值
     */
    private final long value;

    /**
     * 轻量级最小的 SortOrder
     */
    public static final SortOrder MIN = new SortOrder(MIN_VALUE);

    /**
     * 轻量级中间值
     */
    public static final SortOrder MIDDLE = new SortOrder(MID_VALUE);

    public SortOrder() {
        value = MIN_VALUE;
    }

    public SortOrder(long value) {
        // Values are clamped into [MIN_VALUE, MAX_VALUE], so every instance holds a value between
        // 0 and 0x100000000 inclusive.
        if (value > MAX_VALUE) {
            this.value = MAX_VALUE;
        } else if (value < MIN_VALUE) {
            this.value = MIN_VALUE;
        } else {
            this.value = value;
        }

    }

    public long longValue() {
        return value;
    }

    /**
     * move <tt>interval</tt> 的距离
     *
     * @param interval 移动值
     * @return 移动后的值
     * @description 移动的值的边界问题
     *  1. 当 {@code value + interval} 小于 0 时返回  {@link #MIN_VALUE}
     *  2. 当 {@code value + interval} 大于 {@link #MAX_VALUE} 时返回 {@link #MAX_VALUE}
     */
    public SortOrder move(long interval) {
        return new SortOrder(this.value + interval);
    }

    /**
     * 默认移动{@link #INTERVAL_VALUE}的距离 （基础值会增加{@link #INTERVAL_VALUE}）
     * @return 移动后的值
     * @description 移动边界值, 返回 {@link #MAX_VALUE}
     * @see #move(long)
     * @see #INTERVAL_VALUE
     */
    public SortOrder moveIncreaseInterval() {
        return new SortOrder(this.value + INTERVAL_VALUE);
    }

    /**
     * 默认移动{@link #INTERVAL_VALUE}的距离 （基础值会减少{@link #INTERVAL_VALUE}）
     * @return 移动后的值
     * @description 移动边界值, 返回 {@link #MIN_VALUE}
     * @see #move(long)
     * @see #INTERVAL_VALUE
     */
    public SortOrder moveDeductInterval() {
        return new SortOrder(this.value - INTERVAL_VALUE);
    }

    /**
     *
     * @description 移动的值
     * 1. 无间隙时 返回 null
     * @param lessOrder 相邻边界的值
     * @return 移动后的值
     */
    public SortOrder moveBetween(SortOrder lessOrder) {
        // Works whichever side is smaller. For 10 and 20, diff is 10 and the midpoint is 15. For
        // 10 and 11, the midpoint is 10, which equals an end, so the result is null.
        long diff = Math.abs(longValue() - lessOrder.longValue());
        long newSort = diff / 2 + Math.min(longValue(), lessOrder.longValue());
        if (newSort == lessOrder.longValue() || newSort == longValue()) {
            return null;
        }
        return new SortOrder(newSort);
    }

    /**
     * @return 是否是最小值
     */
    public boolean isMinimum() {
        return value == MIN_VALUE;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }

    @Override
    public int compareTo(SortOrder o) {
        // The arguments are reversed, so natural ordering sorts larger values first.
        return Long.compare(o.longValue(), this.value);
    }

    /**
     * 打乱一个序列的时候,  可以根据现有的间隔判断是否可以打散
     * @param length 打散的序列长度
     * @return 实际间隔
     */
    public long getMinimumAvailableInterval(int length) {
        // For value 100000 and length 4, (100000 - 1) / 4 is 24999, which is capped to 10000. A
        // length of zero throws ArithmeticException.
        long diff = (value - 1) / length;
        return diff > INTERVAL_VALUE ? INTERVAL_VALUE : diff;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SortOrder)) {
            return false;
        }
        SortOrder o = (SortOrder) obj;

        // Compares only the value, which matches hashCode.
        return o.value == this.value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }
}
