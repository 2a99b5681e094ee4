/*
 * Contract for pages that take part in real-time logging. Four getters identify the page, a flag
 * says whether logging is on, and six hooks write the log at the lifecycle stages from creation
 * start to destruction.
 */
package android.alibaba.support.realtimelog;

/**
 * 参与实时日志的页面：给出页面标识，并在生命周期各阶段记录日志
 */
public interface IActivityRealTime {

    String getRealTimeActivityId();

    String getRealTimeActivityName();

    String getRealTimeActivityType();

    String getRealTimeActivityRoute();

    boolean isRealTimeLogEnable();

    void onCreateStartRealTimeLog();

    void onCreateEndRealTimeLog();

    void onStartRealTimeLog();

    void onResumeRealTimeLog();

    void onPauseRealTimeLog();

    void onDestroyRealTimeLog();
}
