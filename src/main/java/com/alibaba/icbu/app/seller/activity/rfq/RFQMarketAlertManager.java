/*
 * Provides a lazily created single instance, plus a private helper that computes how many
 * milliseconds remain until the next occurrence of a given hour and minute. Seconds are ignored.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import com.alibaba.icbu.app.seller.util.Logger;

import java.util.Calendar;

public class RFQMarketAlertManager {

    private static RFQMarketAlertManager instance = null;
    private RFQMarketAlertManager() {

    }
    public static RFQMarketAlertManager getInstance() {

        if (instance == null) {

            instance = new RFQMarketAlertManager();
        }
        return instance;
    }
    @SuppressWarnings("ucd")
    private static long settaigger(int hh, int mm) {

        long triggerAtTime = 0;

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        int currH = currentTime.get(Calendar.HOUR_OF_DAY);
        int currM = currentTime.get(Calendar.MINUTE);

        int mh = 0; // 小时距离
        if (currH <= hh) {

            mh = hh - currH;

        } else {

            // 24-当前小时+目标小时
            mh = 24 - currH + hh;
        }

        int mm1 = 0; // 分钟距离
        if (mm >= currM) {

            mm1 = mm - currM;

        } else {

            mm1 = mm - currM;

        }
        Logger.i("RFQMarketAlertManager", "hh ==" + mh + "mm==" + mm1);

        triggerAtTime = mh * 60 * 60 * 1000 + mm1 * 60 * 1000;

        if (triggerAtTime < 0) {

            triggerAtTime = triggerAtTime + 24 * 60 * 60 * 1000;
        }

        return triggerAtTime;
    }
}
