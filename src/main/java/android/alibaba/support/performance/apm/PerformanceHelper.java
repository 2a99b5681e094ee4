/*
 * Front for IPerformance that forwards calls to a delegate chosen by its Builder. When no delegate
 * is supplied, it falls back to an ApmPerformance for an activity or fragment. addBizAbTest,
 * addState and commit only pass through while collection is enabled. setPageName always passes
 * through to a delegate that exists.
 */
package android.alibaba.support.performance.apm;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.HashMap;

/**
 * 性能数据收集
 */
public class PerformanceHelper implements IPerformance {
    /**
     * Defaults to false, so collection stays off unless Builder.openCollect(true) is called.
     */
    private boolean openCollect;
    private IPerformance mPerformance;

    @Override
    public void addBizAbTest(String testCode, HashMap<String, Object> data) {
        if (mPerformance != null && openCollect) {
            mPerformance.addBizAbTest(testCode, data);
        }
    }

    @Override
    public void addState(String state) {
        if (mPerformance != null && openCollect) {
            mPerformance.addState(state);
        }
    }

    @Override
    public void commit() {
        // Uses the same rethrow-or-print policy as ApmPerformance.commit, which also covers
        // delegates that are not ApmPerformance.
        try {
            if (mPerformance != null && openCollect) {
                mPerformance.commit();
            }
        } catch (Throwable e) {
            RuntimeContext ctx = SourcingBase.getInstance().getRuntimeContext();
            if (ctx.isDebug() || ctx.isHttpsHook() || ctx.isMonkeyEnable()) {
                throw e;// 这样在开发及测试阶段会发布线上异常能及时发现。
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPageName(String pageName) {
        if (mPerformance != null) {
            mPerformance.setPageName(pageName);
        }
    }


    private PerformanceHelper(Builder builder) {
        // A null builder leaves the delegate null, and every call then does nothing.
        if (builder == null) {
            return;
        }
        // A supplied delegate wins and builder.activity is ignored. The default delegate is
        // created without a page name until setPageName is called.
        this.mPerformance = builder.performance == null ? new ApmPerformance(builder.activity) : builder.performance;
        this.openCollect = builder.openDataCollect;
    }

    public static final class Builder {

        /**
         * Defaults to true, so the default delegate reads the current activity procedure.
         */
        boolean activity = true;
        boolean openDataCollect;

        IPerformance performance;

        public Builder activity(boolean activity) {
            this.activity = activity;
            return this;
        }

        public PerformanceHelper build() {
            return new PerformanceHelper(this);
        }

        public Builder openCollect(boolean openDataCollect) {
            this.openDataCollect = openDataCollect;
            return this;
        }

        public Builder performance(IPerformance performance) {
            this.performance = performance;
            return this;
        }
    }

}
