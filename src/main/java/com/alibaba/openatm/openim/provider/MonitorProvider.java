/*
 * Receiver of the IM engine's monitoring data, each call naming a module and a point. register
 * lists a point's dimension and measure names, and commitStat sends maps of such names to values.
 */
package com.alibaba.openatm.openim.provider;

import java.util.List;
import java.util.Map;

/**
 * Where the IM engine reports its measurements: registered points, statistics, counts and
 * success or failure alarms.
 */
public interface MonitorProvider {

    void register(String module, String point, List<String> dimensionSet, List<String> measureSet);

    void commitStat(String module, String point, Map<String, String> dimensions, Map<String, String> measures);

    void commitCount(String module, String point, double value);

    /**
     * The overloads taking performanceStage tag the count, success or failure with a stage of the
     * measured work.
     */
    void commitCount(String module, String point, String performanceStage, double value);

    void commitSuccess(String module, String point);

    void commitSuccess(String module, String point, String performanceStage);

    void commitFail(String module, String point, String errorCode, String errorMessage);

    void commitFail(String module, String point, String performanceStage, String errorCode, String errorMessage);
}
