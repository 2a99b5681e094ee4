/*
 * Declares the two sides of a chat screen contract. BaseView takes results as bitmaps, strings and
 * int indexes. Presenter takes load requests as strings, a menu manager and Runnable callbacks. No
 * code here calls either side, so implementers decide which callback answers which request.
 */
package com.alibaba.mobileim.kit.chat;

public class ChattingDetailContract {

    public interface BaseView {
        void onInitSelfHelpMenuFinished(com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu arg0);
        void onLoadChattingBgImageFailed(String arg0);
        void onLoadChattingBgImageSuccess(android.graphics.Bitmap arg0, String arg1);
        void onLoadMenuItemIconFailed(String arg0, int arg1);
        void onLoadMenuItemIconSuccess(android.graphics.Bitmap arg0, int arg1);
    }

    public interface Presenter {
        void initSelfHelpMenu(com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager arg0, String arg1);
        void loadChattingBgImage(String arg0);
        void loadCustomChatBg(String arg0, Runnable arg1);
        void loadMenuItemIcon(String arg0, int arg1);
        void loadSelfHelpMenu(String arg0, Runnable arg1);
    }
}
