package com.alibaba.mobileim.kit.chat;

public class ChattingDetailContract {

    public static class BaseView {
        public void onInitSelfHelpMenuFinished(com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu arg0) {}
        public void onLoadChattingBgImageFailed(String arg0) {}
        public void onLoadChattingBgImageSuccess(android.graphics.Bitmap arg0, String arg1) {}
        public void onLoadMenuItemIconFailed(String arg0, int arg1) {}
        public void onLoadMenuItemIconSuccess(android.graphics.Bitmap arg0, int arg1) {}
    }

    public static class Presenter {
        public void initSelfHelpMenu(com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager arg0, String arg1) {}
        public void loadChattingBgImage(String arg0) {}
        public void loadCustomChatBg(String arg0, Runnable arg1) {}
        public void loadMenuItemIcon(String arg0, int arg1) {}
        public void loadSelfHelpMenu(String arg0, Runnable arg1) {}
    }
}
