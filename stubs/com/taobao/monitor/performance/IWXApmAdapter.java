// Stand-in for the APM SDK's page-load adapter: one measured load with stages and properties.
package com.taobao.monitor.performance;

public interface IWXApmAdapter {

    void onStart(String type);

    void onStage(String name, long timestamp);

    void addProperty(String key, Object value);

    void onEnd();
}
