package cn.k7g.alloy.mold;

/**
 * @program: alloy
 */
public interface MoldService {
    /**
     * 创建内容必须使用的服务
     * @param moldBase 原始模板
     * @return 克隆模板
     */
    Object createContent(BaseMold moldBase);

    /**
     * 安全程度中，效率最高的方法
     */
    Object createContentMixUnsafe(BaseMold moldBase);

    /**
     * 不受管控的服务
     */
    Object createContentUncontrolled(BaseMold moldBase);
}
