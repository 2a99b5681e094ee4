/*
 * Process-wide singleton built lazily by its holder class. setApplication stores the Application,
 * and getInactive returns 0.
 */
package com.alibaba.tcms.util;

public class PhoneState {
    private android.app.Application mApplication;

    public int getInactive() { return 0; }
    public static com.alibaba.tcms.util.PhoneState getInstance() { return PhoneStateHolder.INSTANCE; }
    public void setApplication(android.app.Application application) { mApplication = application; }

    private static final class PhoneStateHolder {
        static final PhoneState INSTANCE = new PhoneState();
    }
}
