// Stand-in for the APM SDK's procedure: a measured span (launch, activity, fragment) that takes
// stages and business data.
package com.taobao.monitor.procedure;

import java.util.Map;

public interface IProcedure {

    boolean isAlive();

    IProcedure stage(String name, long timestamp);

    IProcedure addBizAbTest(String bizId, Map<String, Object> properties);

    IProcedure addBizStage(String bizId, Map<String, Object> properties);
}
