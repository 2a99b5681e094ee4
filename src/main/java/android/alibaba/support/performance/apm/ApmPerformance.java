/*
 * Turns lifecycle state names passed to addState into stage durations and keeps A/B test data
 * cached. On commit it sends both to the current activity or fragment IProcedure and then resets.
 * Durations come from SystemClock.elapsedRealtime in milliseconds. Each duration is only produced
 * when the stage it measures from was already recorded, so states must arrive in order: onCreate,
 * onStart, network_start, network_end, rendered. All cached data lives until commit succeeds and
 * resetTimeAndData clears it.
 */
package android.alibaba.support.performance.apm;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.monitor.procedure.IProcedure;
import com.taobao.monitor.procedure.ProcedureManagerProxy;

import java.util.HashMap;

class ApmPerformance implements IPerformance {


    /**
     * A value of -1 means the stage has not been seen. The start time is also compared against -1
     * before any duration is derived from it.
     */
    private long mOnCreateTime = -1;
    private long mNetWorkStartTime = -1;
    private long mNetWorkEndTime = -1;
    /**
     * Selects the activity procedure when true and the fragment procedure when false in
     * getCurrentProcedure.
     */
    private final boolean mActivity;
    private String pageName;

    /**
     * Maps a stage name to its duration in ms. Repeating a state overwrites the earlier duration.
     */
    private HashMap<String, Long> mDelayStageData = new HashMap<>();
    /**
     * Maps a test code to its data. Adding the same code again replaces the earlier entry.
     */
    private HashMap<String, HashMap<String, Object>> mDelayABTestData = new HashMap<>();
    /**
     * Looked up lazily at commit and set back to null by the reset, so each commit uses whichever
     * procedure is current at that moment.
     */
    IProcedure mProcedure;

    public ApmPerformance(boolean activity) {
        mActivity = activity;
    }

    public ApmPerformance(boolean activity, String pageName) {
        mActivity = activity;
        this.pageName = pageName;
    }

    /**
     * 缓存当前状态下阶段数据
     *
     * @param stage 当前状态
     */
    private void cacheStageData(String stage) {
        // Example: onCreate at 1000, network_start at 1300, network_end at 1800 and rendered at
        // 2000 give NetworkStartDuration 300, NetworkEndDuration 500, RenderedDuration 200 and
        // PageLoadedTime 1000.
        long currentTime = SystemClock.elapsedRealtime();
        // A switch on a null String throws, which is why addState filters null first. Unknown
        // states fall through to default and are ignored.
        switch (stage) {
            case "onCreate":
                mOnCreateTime = currentTime;
                break;
            case "onStart":
                if (mOnCreateTime != -1) {
                    cacheStageTime("CreateDuration", currentTime - mOnCreateTime);
                }
                break;
            case "network_start":
                mNetWorkStartTime = currentTime;
                if (mOnCreateTime != -1) {
                    cacheStageTime("NetworkStartDuration", currentTime - mOnCreateTime);
                }
                break;
            case "network_end":
                mNetWorkEndTime = currentTime;
                if (mNetWorkStartTime != -1) {
                    cacheStageTime("NetworkEndDuration", currentTime - mNetWorkStartTime);
                }
                break;
            case "rendered":
                if (mNetWorkEndTime != -1) {
                    cacheStageTime("RenderedDuration", currentTime - mNetWorkEndTime);
                }
                if (mOnCreateTime != -1) {
                    cacheStageTime("PageLoadedTime", currentTime - mOnCreateTime);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 缓存状态时间差
     *
     * @param delayTime 阶段时间差
     * @param stage     阶段
     */
    private void cacheStageTime(String stage, long delayTime) {
        // Zero or negative gaps, such as two states in the same millisecond, are not cached.
        if (!TextUtils.isEmpty(stage) && delayTime > 0) {
            mDelayStageData.put(stage, delayTime);
        }
    }


    /**
     * 提交A／B实验数据
     *
     * @param testData A／B实验数据
     */
    private void commitABTestData(HashMap<String, HashMap<String, Object>> testData) {
        if (testData != null && !testData.isEmpty()) {
            // With no live procedure nothing is sent, yet commit still clears the cache
            // afterwards.
            if (mProcedure != null && mProcedure.isAlive()) {
                for (HashMap.Entry<String, HashMap<String, Object>> entry : testData.entrySet()) {
                    mProcedure.addBizAbTest(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 提交阶段数据
     *
     * @param delayStageData 阶段数据
     */
    private void commitStageData(HashMap<String, Long> delayStageData) {
        if (delayStageData != null && !delayStageData.isEmpty()) {
            if (mProcedure != null && mProcedure.isAlive()) {
                for (HashMap.Entry<String, Long> entry : delayStageData.entrySet()) {
                    mProcedure.stage(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * When a page name is set, all durations go out together as one addBizStage map tagged with
     * that name, instead of one stage call each.
     */
    private void commitStageData(String tagName, HashMap<String, Long> delayStageData) {
        if (!TextUtils.isEmpty(tagName) && delayStageData != null && !delayStageData.isEmpty()) {
            if (mProcedure != null && mProcedure.isAlive()) {
                HashMap<String, Object> tagMap = new HashMap<>();
                for (HashMap.Entry<String, Long> entry : delayStageData.entrySet()) {
                    tagMap.put(entry.getKey(), entry.getValue());
                }
                mProcedure.addBizStage(tagName, tagMap);
            }
        }
    }

    private void getCurrentProcedure() {
        // An already-fetched procedure is reused until resetTimeAndData clears it.
        if (mProcedure == null) {
            if (mActivity) {
                mProcedure = ProcedureManagerProxy.PROXY.getCurrentActivityProcedure();
            } else {
                mProcedure = ProcedureManagerProxy.PROXY.getCurrentFragmentProcedure();
            }
        }
    }

    private void resetTimeAndData() {
        mOnCreateTime = -1;
        mNetWorkStartTime = -1;
        mNetWorkEndTime = -1;
        mDelayStageData.clear();
        mDelayABTestData.clear();
        // Clearing the procedure forces the next commit to look up the current one again.
        mProcedure = null;
    }

    @Override
    public void addBizAbTest(String testCode, HashMap<String, Object> data) {
        // Empty codes and null or empty data are ignored.
        if (TextUtils.isEmpty(testCode) || data == null || data.isEmpty()) {
            return;
        }
        mDelayABTestData.put(testCode, data);

    }

    @Override
    public void addState(String state) {
        if (state == null) {
            return;
        }
        cacheStageData(state);
    }

    @Override
    public void commit() {
        // If anything throws before resetTimeAndData, the cached data stays for the next commit.
        try {
            getCurrentProcedure();
            // An empty page name selects the per-stage submission, and a non-empty one selects the
            // tagged submission.
            if (TextUtils.isEmpty(pageName)) {
                commitStageData(mDelayStageData);
            } else {
                commitStageData(pageName, mDelayStageData);
            }
            commitABTestData(mDelayABTestData);
            resetTimeAndData();
        } catch (Throwable e) {
            RuntimeContext ctx = SourcingBase.getInstance().getRuntimeContext();
            // In debug, HTTPS-hook or monkey runs the error is rethrown. Otherwise it is only
            // printed and swallowed.
            if (ctx.isDebug() || ctx.isHttpsHook() || ctx.isMonkeyEnable()) {
                throw e;// 这样在开发及测试阶段会发布线上异常能及时发现。
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
