/*
 * Acts only in beforeSend; afterSend does nothing, and getName returns the fixed listener name.
 */
package com.alibaba.motu.crashreporter;

import com.alibaba.android.intl.crash.CrashInspectorManager;
import com.alibaba.android.intl.crash.ICrashInspector;

import java.util.List;

/**
 * CrashReporter上报前的拦截器,实现函数beforeSend中遍历manager中的所有inspector
 * 对当前上报中的crashreport进行检测,如果命中某个inspector的检测规则,那么本次上报类型将被标记为ignore
 */
public class CrashReportInterceptor implements ICrashReportSendListener {
    private static final String TYPE_IGNORE = "ignore";

    /**
     * Only the first matching inspector counts: the method returns right after setting the type,
     * so later inspectors do not run. A null or empty inspector list leaves the report unchanged.
     */
    @Override
    public void beforeSend(CrashReport report) {
        List<ICrashInspector> inspectors = CrashInspectorManager.getInstance().getInspectors();
        if(inspectors == null||inspectors.size() <= 0){
            return;
        }
        for(ICrashInspector inspector : inspectors){
            if(inspector == null){
                continue;
            }
            // An inspector that throws is treated as a non-match, and the loop moves on to the
            // next one.
            try{
                if(inspector.inspect(report)){
                    report.mReportType = TYPE_IGNORE;
                    return;
                }
            }catch(Throwable throwable){}
        }
    }

    @Override
    public void afterSend(boolean result, CrashReport report) {
        // do nothing
    }

    @Override
    public String getName() {
        return "CrashReportInterceptor";
    }
}
