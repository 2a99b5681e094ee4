/*
 * Mutable holder for one page's APM metrics: a stage label, the page creation time, the load and
 * interactive durations, and a validity flag. The timings start at -1 and are filled through
 * setters.
 */
package android.alibaba.support.performance.apm;

public class ApmImprint {

    /**
     * Stays false until setValidMetrics(true) is called.
     */
    private boolean isValidMetrics = false;

    /**
     * Starts as "INIT" until setApmStage replaces it.
     */
    private String apmStage = "INIT";
    /**
     * The -1 defaults on the three timing fields mark values that have not been set yet.
     */
    private long pageCreateTime = -1;
    private long loadDuration = -1;
    private long interactiveDuration = -1;

    public long getInteractiveDuration() {
        return interactiveDuration;
    }

    public long getLoadDuration() {
        return loadDuration;
    }

    public long getPageCreateTime() {
        return pageCreateTime;
    }

    public boolean isValidMetrics() {
        return isValidMetrics;
    }

    public void setApmStage(String stage) {
        this.apmStage = stage;
    }

    public void setInteractiveDuration(long interactiveDuration) {
        this.interactiveDuration = interactiveDuration;
    }

    public void setLoadDuration(long loadDuration) {
        this.loadDuration = loadDuration;
    }

    public void setPageCreateTime(long pageCreateTime) {
        this.pageCreateTime = pageCreateTime;
    }

    public void setValidMetrics(boolean validMetrics) {
        isValidMetrics = validMetrics;
    }
}
