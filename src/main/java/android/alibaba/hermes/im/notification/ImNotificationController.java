/*
 * Holds one static flag, set when a page reports resume and cleared when it reports pause; the
 * class argument is never read.
 */
package android.alibaba.hermes.im.notification;

/**
 * 不在消息中心页面 通知控制器
 */
public class ImNotificationController {

    private static boolean stayInNoNotificationPage;

    public static void onNoImNotificationPageResume(Class<?> clazz) {
        stayInNoNotificationPage = true;
    }


    public static void onNoImNotificationPagePause(Class<?> clazz) {
        stayInNoNotificationPage = false;
    }

    public static boolean isUserStayInNoImNotificationPage() {
        return stayInNoNotificationPage;
    }

}
