/*
 * Combines the network type from NetworkUtil with an orientation value into one status code.
 */
package com.alibaba.icbu.alisupplier.alivepush.util;

import android.alibaba.support.util.NetworkUtil;

public class NetWorkStatusUtil {
    public static int getCurrentNetworkStatus(int orientation) {

        // Network type 0 gives 7. Type 2 gives 4, 5 or 6, and type 1 gives 1, 2 or 3, for
        // orientation 0, 1 or any other value. Any other type gives 0. For example, type 1 with
        // orientation 1 gives 2.
        int curNetworkType = NetworkUtil.checkNetworkInfo();

        // 0为无效网络
        if (curNetworkType == 0) {
            return 7;
            // 2为WIFI网络
        } else if (curNetworkType == 2) {
            if (orientation == 0) {
                return 4;
            } else if (orientation == 1) {
                return 5;
            } else {
                return 6;
            }
        } else if (curNetworkType == 1) {
            if (orientation == 0) {
                return 1;
            } else if (orientation == 1) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 0;
        }

    }
}
