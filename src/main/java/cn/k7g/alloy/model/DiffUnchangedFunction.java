package cn.k7g.alloy.model;

/**
 * @program: alloy
 * @description: 如果需要函数返回需要的内容
 */
@FunctionalInterface
public interface DiffUnchangedFunction<T1, T2, R> {

    /**
     * 返回即将保留的对象
     * @param t1 原始对象
     * @param t2 输入对象
     * @return 即将保留的对象
     */
    R apply(T1 t1, T2 t2);
}
