// Stand-in for the APM SDK's adapter factory: each adapter gathers its stages and properties and
// writes them to the log when it ends.
package com.taobao.monitor.performance;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class APMAdapterFactoryProxy {

    private static final APMAdapterFactoryProxy INSTANCE = new APMAdapterFactoryProxy();

    public static APMAdapterFactoryProxy a() {
        return INSTANCE;
    }

    public IWXApmAdapter createApmAdapterByType(String type) {
        return new IWXApmAdapter() {
            private final Map<String, Object> record = new LinkedHashMap<>();

            @Override
            public void onStart(String startType) {
                record.put("type", startType == null ? type : startType);
            }

            @Override
            public void onStage(String name, long timestamp) {
                record.put(name, timestamp);
            }

            @Override
            public void addProperty(String key, Object value) {
                record.put(key, value);
            }

            @Override
            public void onEnd() {
                Log.i("APM", "page load " + record);
            }
        };
    }
}
