/*
 * Provides two identifiers: a device security token taken from the security SDK using the core
 * API's context, and a sequence number that is local to the process.
 */
package com.alibaba.icbu.alisupplier.utils;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.taobao.dp.DeviceSecuritySDK;

import java.util.concurrent.atomic.AtomicInteger;

public class UUidUtils {

    private static final String sTAG = "UUidUtils";
    private static AtomicInteger sSeqId = new AtomicInteger();

    public static String getUmidToken() {
        String token = null;
        try {
            // If the SDK call throws, the error is logged and null is returned instead of a token.
            token = DeviceSecuritySDK.getInstance(CoreApiImpl.getInstance().getContext()).getSecurityToken();
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }
        return token;
    }

    public static String getUUID() {
        // The counter starts at zero, so the first call returns "1". Values are distinct only
        // within one process run, and the atomic increment keeps them distinct across threads.
        return String.valueOf(sSeqId.incrementAndGet());
    }


}
