package android.alibaba.hermes.im;

import android.alibaba.hermes.atm.AtmTaskManager;
import android.alibaba.hermes.im.notification.ImNotificationController;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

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
     * Gives the toolbar the plain IM look: a white bar with dark title and back arrow. Pages that
     * draw their own bar call this first and then change the background.
     */
    public void changeToolbarStyle() {
        if (mToolbar == null) {
            return;
        }
        mToolbar.setBackgroundColor(Color.WHITE);
        mToolbar.setTitleTextColor(Color.BLACK);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().mutate().setTint(Color.BLACK);
        }
    }

    /**
     * Whether the bar above the page content keeps out of the status bar area. Pages that draw
     * under the status bar return false.
     */
    public boolean allowAppBarFitsSystemWindows() {
        return true;
    }

    /**
     * Whether the toolbar's menu icons take the title colour. Pages with their own icon colours
     * return false.
     */
    public boolean needTintMenuIcon() {
        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mToolbar != null && mToolbar.getParent() instanceof View) {
            ((View) mToolbar.getParent()).setFitsSystemWindows(allowAppBarFitsSystemWindows());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean shown = super.onPrepareOptionsMenu(menu);
        if (needTintMenuIcon() && menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getIcon() != null) {
                    item.getIcon().mutate().setTint(Color.BLACK);
                }
            }
        }
        return shown;
    }

    /**
     * Subclasses return false to mark a page on which IM notifications must not be shown.
     */
    protected boolean isShowImNotificationInThisPage() {
        return true;
    }
}
