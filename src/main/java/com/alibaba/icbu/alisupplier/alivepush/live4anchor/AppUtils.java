/*
 * Reads the stored "env" int from PriviVel.global(), defaulting to the ONLINE env mode, and
 * returns 0 if that read throws anything.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import com.alibaba.icbu.alisupplier.preference.PriviVel;

import mtopsdk.mtop.domain.EnvModeEnum;

public class AppUtils {
    public static int getEnvIndex() {
        try {
            return PriviVel.global().getInt("env", EnvModeEnum.ONLINE.getEnvMode());
        } catch (Throwable t) {
            return 0;
        }
    }
}
