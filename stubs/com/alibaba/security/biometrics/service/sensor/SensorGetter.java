// Stand-in for the outside library com.alibaba.security.biometrics.service.sensor (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.biometrics.service.sensor;

public class SensorGetter {
    public static void getDefault() {}

    public static class SensorCallback {
        public void onGetSensorValue(float arg0) {}
        public void trackLog() {}
    }
}
