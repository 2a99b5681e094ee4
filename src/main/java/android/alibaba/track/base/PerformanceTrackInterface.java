package android.alibaba.track.base;

import android.alibaba.track.base.statistic.AlarmObject;
import android.alibaba.track.base.statistic.CountObject;
import android.alibaba.track.base.statistic.StatisticObject;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 性能监控
 */

public abstract class PerformanceTrackInterface extends BaseInterface {

    /**
     * Cached after the first non-null lookup. The check is unsynchronized, and a null result is
     * looked up again on later calls.
     */
    private static PerformanceTrackInterface sInstance;

    public static PerformanceTrackInterface getInstance() {
        if (sInstance == null) {
            sInstance = BaseInterface.getInterfaceInstance(PerformanceTrackInterface.class);
        }
        return sInstance;
    }

    /**
     * @param module     模块名
     * @param point      统计点key
     * @param dimentions 维度key，可为空
     * @param measures   度量key (注意保持唯一性，占用存储资源)
     */
    public void commitStat(String module, String point, Map<String, String> dimentions, Map<String, String> measures) {

    }

    /**
     * 初始化注册统计数据对象
     */
    public void register(String module, String point, Map<String, String> dimentions, Map<String, String> measures) {

    }

    /**
     * @param statisticObject statistic cobject
     */
    public void commitStat(StatisticObject statisticObject) {

    }

    /**
     * @param statisticCls commit type class
     */
    public void register(Class<? extends StatisticObject> statisticCls) {
    }

    /**
     * @param alarmObject
     */
    public void commitAlarm(AlarmObject alarmObject) {

    }

    /**
     * @param counter
     */
    public void commitCount(CountObject counter) {

    }

    /**
     * Reports how long the start took, for new and returning users apart.
     */
    public void onCommitAppStartUp(boolean isNewUser, long costTime) {
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("isNewUser", String.valueOf(isNewUser));
        Map<String, String> measures = new HashMap<>();
        measures.put("costTime", String.valueOf(costTime));
        commitStat("AppStartUp", "startup", dimensions, measures);
    }

    /**
     * This is the only abstract method here, so it is the one method every implementation must
     * supply. The commit and register methods may be left as no-ops.
     */
    public abstract void clear();

}
