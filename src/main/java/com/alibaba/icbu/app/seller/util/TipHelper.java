/*
 * Reports whether the current local time falls inside the do-not-disturb window stored in
 * settings. It returns false when the feature is off, and also when reading or parsing the begin
 * and end times throws.
 */
package com.alibaba.icbu.app.seller.util;

import com.alibaba.icbu.app.seller.Global;

import java.util.Date;

public class TipHelper {
    /**
     * @return
     * @Description : dnd检查
     */
    @SuppressWarnings("deprecation")
    public static boolean dndCheck() {
        boolean flag = false;

        try {
            if (Global.getSettingMgr().getSettingBoolean("open_dnd")) {
                String beginTime = Global.getSettingMgr().getSettingString("beginTime");
                String endTime = Global.getSettingMgr().getSettingString("endTime");
                // A time such as "22:00" becomes 2200, so clock times can be compared as plain
                // integers.
                int begin = Integer.valueOf(beginTime.replace(":", ""));
                int end = Integer.valueOf(endTime.replace(":", ""));

                boolean ifde = false;

                // An end earlier than the begin means the window crosses midnight, and that case
                // is handled with OR further down.
                if (end >= begin) {
                    ifde = true;
                }

                Date now = new Date();
                String hour = String.valueOf(now.getHours());
                int minute = now.getMinutes();
                // Minutes are zero-padded but hours are not, so 9:05 becomes 905, the same as the
                // integer form of "09:05".
                String tmp = hour + (minute < 10 ? "0" + String.valueOf(minute) : "" + String.valueOf(minute));
                int cur = Integer.valueOf(tmp);

                if (ifde) {
                    if (cur >= begin && cur <= end) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else {
                    // In the overnight case, with a window from 2200 to 700, both 2330 and 630
                    // fall inside it.
                    if (cur >= begin || cur <= end) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }
}
