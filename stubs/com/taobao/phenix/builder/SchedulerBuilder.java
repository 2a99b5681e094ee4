/*
 * Stand-in for the scheduler builder of the Phenix image loader: builds the one scheduler supply
 * of the plain replacement (see SchedulerSupplier), which has nothing to configure.
 */
package com.taobao.phenix.builder;

import com.taobao.rxm.schedule.SchedulerSupplier;

public class SchedulerBuilder {

    private static final SchedulerSupplier SUPPLIER = new SchedulerSupplier() {
    };

    public SchedulerSupplier build() {
        return SUPPLIER;
    }
}
