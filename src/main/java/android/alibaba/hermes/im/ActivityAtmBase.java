package android.alibaba.hermes.im;

import android.alibaba.hermes.atm.AtmTaskManager;
import android.alibaba.hermes.im.notification.ImNotificationController;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.os.Bundle;

/**
 * 页面可以重写isShowImNotificationInThisPage方法来告诉在这个页面中是否需要显示通知,
 *  当这个方法不重写或者返回值为true, 显示通知, 否则当前页面的onResume,onPause事件都会作为通知显示与隐藏依赖的事件函数
 */
public class ActivityAtmBase extends ParentSecondaryActivity {

    /**
     * The conversation of the chat page in the foreground, null when none is; chat pages set it
     * when they show a conversation and clear it when they pause.
     */
    public static volatile String CURRENT_CHATTING_CID;

    public static String getCurrentChattingCid() {
        return CURRENT_CHATTING_CID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every instance registers with AtmTaskManager on create and is removed in onDestroy
        // before super runs, so the manager only holds activities that have not yet been
        // destroyed.
        AtmTaskManager.getInstance().pushActivity(this);
    }

    @Override
    public void onDestroy() {
        AtmTaskManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only pages that override this to return false report resume and pause to the controller.
        // With the default true, nothing is reported.
        if (!isShowImNotificationInThisPage()) {
            ImNotificationController.onNoImNotificationPageResume(getClass());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isShowImNotificationInThisPage()) {
            ImNotificationController.onNoImNotificationPagePause(getClass());
        }
    }

    /**
     * Subclasses return false to mark a page on which IM notifications must not be shown.
     */
    protected boolean isShowImNotificationInThisPage() {
        return true;
    }
}
