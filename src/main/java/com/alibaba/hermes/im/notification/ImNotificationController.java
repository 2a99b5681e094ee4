/*
 * Tracks, in static fields, which screen the user is on so notification code can decide whether
 * and where to alert. Pages that suppress local notifications call onNoImNotificationPageResume
 * when shown and onNoImNotificationPagePause when left, which set or clear both the flag and the
 * stored simple class name. stayInConversationPage compares that stored name against two page
 * tags, while getNotifyPage reads the top activity directly instead.
 */
package com.alibaba.hermes.im.notification;

import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.conversationlist.fragment.ConversationListNewFragment;
import com.alibaba.hermes.im.fragment.HermesHomeFlutterFragment;

public class ImNotificationController {

    public static boolean stayInChattingPage = false; // 当前是否在聊天页面
    public static Integer sDebugNotifyInConvByBucket = null; // 测试的时候动态调试控制:会话内通知 在获客桶的版本内。

    private static boolean stayInNoNotificationPage = false; // 当前是否在禁止本地通知页面


    /**
     * Always returns the same constant label; no bucket state is consulted.
     */
    public static String getBucketV3() {
        return "notifyInBoth";
    }

    private static String sStayPageName;


    /**
     * 获取通知所在的页面
     */
    public static String getNotifyPage() {
        // The top activity is held weakly and may already be gone, in which case null is returned.
        Activity curActivity = ActivityTraceHelper.getInstance().getTopActivity().get();
        if (curActivity == null) {
            return null;
        }

        if (curActivity instanceof ChattingActivityV2) {
            return "chat";
        }

        // Example: a top activity of class FooActivity yields "FooActivity", while any
        // ChattingActivityV2 maps to "chat".
        return curActivity.getClass().getSimpleName();
    }


    /**
     * 当前页面暂停页面，和页面销毁是一样的
     * @param curClazz
     */
    public static void onNoImNotificationPagePause(Class<?> curClazz) {

        // Pausing counts as leaving the page, so both values are cleared together and the next
        // resumed page sets them again.
        stayInNoNotificationPage = false;
        sStayPageName = null;


    }



    public static void onNoImNotificationPageResume(@NonNull Class<?> pageSimpleClassName) {
        stayInNoNotificationPage = true;
        sStayPageName = pageSimpleClassName == null ? null : pageSimpleClassName.getSimpleName();

    }


    /**
     *
     * @return 是否在会话列表
     */
    public static boolean stayInConversationPage() {

        // True only while a resumed page's simple class name equals one of the two tags; the null
        // check covers the state after a pause.
        return sStayPageName != null &&
                (sStayPageName.equals(HermesHomeFlutterFragment.PAGE_TAG) ||
                sStayPageName.equals(ConversationListNewFragment.PAGE_TAG2));

    }


    /**
     *
     * @return 是否在禁止本地通知页面
     */
    public static boolean stayInNoNotificationPage() {
        return stayInNoNotificationPage;
    }
}
