package android.alibaba.support.performance.apm;

import java.util.HashMap;

/**
 * Collects the performance record of one page: its name, the states it passes and the A/B tests
 * it belongs to, then hands the record on at commit.
 */
public interface IPerformance {

    void addBizAbTest(String testCode, HashMap<String, Object> data);

    void addState(String state);

    void commit();

    void setPageName(String pageName);
}
