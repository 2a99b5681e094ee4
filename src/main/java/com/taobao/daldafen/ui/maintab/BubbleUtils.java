/*
 * Decides, per account, whether the group tab bubble may show. It never shows before hour 9 local
 * time. After that it shows if no clear time is stored, or if the stored clear time falls on an
 * earlier calendar day. So the bubble comes back at most once a day after it is cleared.
 */
package com.taobao.daldafen.ui.maintab;

import com.alibaba.icbu.alisupplier.preference.PriviVel;

import java.util.Calendar;

/**
 * @description 群tab气泡相关
 */
public class BubbleUtils {

    //群tab气泡展示时间（24小时制）
    private static final int CIRCLE_BUBBLE_SHOW_TIME = 9;
    //记录气泡消失时间
    private static final String KV_CIRCLE_BUBBLE_PRE_TIME = "kv_circle_bubble_pre_time";

    /**
     * 判断是否可以展示"群tab"气泡
     * @param longNick
     * @return
     */
    public static boolean isShowCircleBubble(String longNick) {

        long now = System.currentTimeMillis();

        //上次气泡消失的时间
        long circleBubbleClearTime = getCircleBubbleClearTime(longNick);

        Calendar calendar = Calendar.getInstance();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        // A stored 0 is the getLong default and means the bubble was never cleared for this
        // account.
        if (circleBubbleClearTime == 0 && nowHour >= CIRCLE_BUBBLE_SHOW_TIME) {
            return true;
        }

        int nowYear = calendar.get(Calendar.YEAR);
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        // The same Calendar is reused, so the current year, day and hour are read before it is
        // moved to the clear time.
        calendar.setTimeInMillis(circleBubbleClearTime);
        int circleClearYear = calendar.get(Calendar.YEAR);
        int circleClearDay = calendar.get(Calendar.DAY_OF_YEAR);
        // The year is compared first so the check works across a year change: cleared on day 365,
        // now day 1 of the next year, counts as a later day.
        boolean isLaterDay = nowYear > circleClearYear
            || (nowYear == circleClearYear && nowDay > circleClearDay);

        boolean showBubble = nowHour >= CIRCLE_BUBBLE_SHOW_TIME &&
            now > circleBubbleClearTime && isLaterDay;

        return showBubble;
    }

    //获取上次气泡消失时间
    public static long getCircleBubbleClearTime(String longNick) {
        return PriviVel.account(longNick).getLong(KV_CIRCLE_BUBBLE_PRE_TIME, 0L);
    }

    //记录本次气泡消失时间
    public static void setCircleBubbleClearTime(String longNick) {
        PriviVel.account(longNick).putLong(KV_CIRCLE_BUBBLE_PRE_TIME, System.currentTimeMillis());
    }

}
