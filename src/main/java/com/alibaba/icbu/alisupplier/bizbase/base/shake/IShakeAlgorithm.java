/*
 * Decides from a single sensor reading whether a shake has completed.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.shake;

import android.hardware.SensorEvent;

public interface IShakeAlgorithm {

    boolean isShake(SensorEvent sensorEvent);
}
