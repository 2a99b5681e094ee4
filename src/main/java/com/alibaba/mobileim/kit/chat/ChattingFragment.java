/*
 * A chat fragment that keeps some state of its own: a multi-select flag with its cancel callback,
 * the list of chosen messages, an unread-message count and a public reply bar reference. The
 * setters and the selected-list getter read and write those fields directly. Every other method
 * here does nothing or returns null, false or zero. Callers of getAdapter, getConversation,
 * getPresenter and the other getters must therefore cope with those defaults.
 */
package com.alibaba.mobileim.kit.chat;

public class ChattingFragment extends com.alibaba.mobileim.aop.AspectChattingFragment {
    public String QuickPickAction;
    public com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar chattingReplyBar;
    /**
     * Static and not final, so one value is shared by every instance and any code can reassign it.
     */
    public static String extraUtPageName = "extraUtPageName";
    private com.alibaba.mobileim.kit.chat.tango.event.TangoEvent.Callback mCancelMultiChooseCallback;
    /**
     * Written only through setSelectMode; false until that is called.
     */
    private boolean mSelectMode;
    /**
     * Zero until setUnreadMsgCount is called.
     */
    private int mUnreadMsgCount;

    public void cancelQapFragmentWaitingDialog() {}
    public Object getActionBarTitle() { return null; }
    public com.alibaba.mobileim.kit.chat.IChattingDetailAdapter getAdapter() { return null; }
    public com.alibaba.mobileim.kit.chat.widget.IYWChattingReplyBar getChattingReplyBar() { return null; }
    public com.alibaba.mobileim.conversation.YWConversation getConversation() { return null; }
    public com.alibaba.mobileim.aop.model.ReplyBarItem getCustomAlbumReplyBarItem() { return null; }
    public com.alibaba.mobileim.aop.model.ReplyBarItem getCustomPhotoReplyBarItem() { return null; }
    public String getExtraUtPageName() { return null; }
    public com.alibaba.mobileim.YWIMKit getIMKit() { return null; }
    public int getListHeight() { return 0; }
    public com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter getPresenter() { return null; }
    public java.util.List<com.alibaba.mobileim.aop.model.ReplyBarItem> getReplyBarItems(com.alibaba.mobileim.conversation.YWConversation arg0) { return null; }
    public java.util.List<com.alibaba.mobileim.aop.model.ReplyBarItem> getReplyBarItems(com.alibaba.mobileim.conversation.YWConversation arg0, java.util.List<com.alibaba.mobileim.aop.model.ReplyBarItem> arg1) { return null; }
    /**
     * Created with the fragment and never replaced, so getSelectedList never returns null. The
     * getter hands out this same list, so a message a caller adds or removes is seen by every
     * other holder of it.
     */
    private final java.util.List<com.alibaba.mobileim.conversation.YWMessage> mSelectedList = new java.util.ArrayList<>();
    /** The messages chosen while the chat is in select mode. */
    public java.util.List<com.alibaba.mobileim.conversation.YWMessage> getSelectedList() { return mSelectedList; }
    public android.view.View getSelfHelpMenuBarContainer() { return null; }
    public String getTargetId() { return null; }
    public com.alibaba.mobileim.ui.chat.widget.ITitleBar getTitleBar() { return null; }
    /**
     * Returns whatever setUnreadMsgCount last stored, with no clamping.
     */
    public int getUnreadMsgCount() { return mUnreadMsgCount; }
    public com.alibaba.mobileim.utility.UserContext getUserContext() { return null; }
    public void hideReplyBarWindow() {}
    public boolean isViewMergedForwardMsg() { return false; }
    public boolean needAlignReplyBar() { return false; }
    public void notifyDataSetChanged() {}
    /**
     * Returns false, so this fragment never reports the back press as handled.
     */
    public boolean onBackPressed() { return false; }
    public void onForwardDialogClick(boolean arg0, boolean arg1) {}
    public boolean onNumberClick(androidx.fragment.app.FragmentActivity arg0, String arg1, android.view.View arg2, boolean arg3) { return false; }
    public void onReplyBarItemClick(com.alibaba.mobileim.aop.model.ReplyBarItem arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {}
    public void onShow() {}
    public void refresh() {}
    public void scrollToBottom(boolean arg0) {}
    public void selectTargetAndForwardMsg(com.alibaba.mobileim.conversation.YWMessage arg0) {}
    public void sendMessage(com.alibaba.mobileim.conversation.YWMessage arg0) {}
    public void sendMessage(com.alibaba.mobileim.lib.model.message.Message arg0) {}
    public void setCancelMultiChooseCallback(com.alibaba.mobileim.kit.chat.tango.event.TangoEvent.Callback cancelMultiChooseCallback) { mCancelMultiChooseCallback = cancelMultiChooseCallback; }
    public void setSelectMode(boolean selectMode) { mSelectMode = selectMode; }
    /**
     * Any int is accepted, negative values included; nothing checks the range.
     */
    public void setUnreadMsgCount(int unreadMsgCount) { mUnreadMsgCount = unreadMsgCount; }
    public boolean showDefaultBarItems(com.alibaba.mobileim.conversation.YWConversation arg0) { return false; }
}
