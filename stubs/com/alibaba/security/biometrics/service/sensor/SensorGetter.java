// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.biometrics.service.sensor;

public class SensorGetter {
    private static final SensorGetter INSTANCE = new SensorGetter();
    public void collectLightSensorInfo(SensorGetter.SensorCallback arg0) {}
    public static SensorGetter getDefault() {
        return INSTANCE;
    }

    public interface SensorCallback {
        void onGetSensorValue(float arg0);
        default void trackLog() {}
    }
}
