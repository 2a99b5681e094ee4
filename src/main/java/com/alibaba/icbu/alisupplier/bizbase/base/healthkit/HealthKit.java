/*
 * Lazily created singleton, through the holder class, that converts HealthData to an entity and
 * stores it. saveData returns the manager's insert result.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.healthkit;

public class HealthKit {

    private HealthDataManager mHealthDataManager;

    public static HealthKit getInstance() {
        return HealthKit.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance.
     */
    private static class SingletonHolder {
        private static final HealthKit INSTANCE = new HealthKit();
    }

    private HealthKit() {
        mHealthDataManager = new HealthDataManager();
    }

    public int saveData(HealthData data) {
        return mHealthDataManager.insertData(data.convertToEntity());
    }
}
