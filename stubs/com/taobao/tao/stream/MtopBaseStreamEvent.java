/*
 * Stand-in for the gateway SDK's stream mode (com.taobao.tao.stream): the end of a stream-mode
 * call, with its status, headers, timings and the number of data parts received.
 */
package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopStatistics;

public class MtopBaseStreamEvent {
    public String retCode;
    public String retMsg;
    public int responseCode;
    public int receivedDataCounts;
    public Map<String, List<String>> headerFields;
    public MtopStatistics mtopStat;
}
