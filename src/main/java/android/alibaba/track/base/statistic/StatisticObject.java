package android.alibaba.track.base.statistic;

/**
 * 统计对象的基类。子类用 {@link Monitor} 标出模块与监控点，用 {@link Dimension} 与 {@link Measure}
 * 标出维度字段和指标字段。
 */
public abstract class StatisticObject {

    /**
     * 提交前调用；返回 false 时放弃这次提交
     */
    public boolean onBeforeCommit() {
        return true;
    }
}
