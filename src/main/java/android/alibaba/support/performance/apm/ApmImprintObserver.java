/*
 * Callback interface that receives an ApmImprint through onProcessChanged.
 */
package android.alibaba.support.performance.apm;

public interface ApmImprintObserver {
    void onProcessChanged(ApmImprint apmImprint);
}
