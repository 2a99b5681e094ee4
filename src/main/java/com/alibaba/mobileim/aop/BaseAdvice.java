package com.alibaba.mobileim.aop;

public class BaseAdvice {
    public Object BitmapUtils;
    public Object CacheProvider;
    public Object DimenUtils;
    public Object OpenIMUtils;
    public Object TimeZoneMgr;
    public BaseAdvice() {}
    public BaseAdvice(com.alibaba.mobileim.aop.Pointcut arg0) {}
    public boolean enableSearchConversations(androidx.fragment.app.Fragment arg0) { return false; }
    public String getAppName() { return null; }
    public int getConversationDefaultHead(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return 0; }
    public String getConversationHeadPath(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public String getConversationName(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public String getConversationNameV2(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public android.view.View getCustomConversationListTitle(androidx.fragment.app.Fragment arg0, android.content.Context arg1, android.view.LayoutInflater arg2) { return null; }
    public void getCustomConversationTitleView(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, android.widget.TextView arg2) {}
    public android.view.View getCustomItemView(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, android.view.View arg2, int arg3, com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper arg4, android.view.ViewGroup arg5) { return null; }
    public int getCustomItemViewType(com.alibaba.mobileim.conversation.YWConversation arg0) { return 0; }
    public int getCustomItemViewTypeCount() { return 0; }
    public String getCustomLatestContent(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, String arg2) { return null; }
    public android.content.Intent getCustomNotificationIntent(android.content.Intent arg0, com.alibaba.mobileim.conversation.YWConversation arg1, com.alibaba.mobileim.conversation.YWMessage arg2, int arg3) { return null; }
    public android.content.Intent getCustomNotificationIntent(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1, int arg2) { return null; }
    public android.view.View getCustomSearchView(androidx.fragment.app.Fragment arg0, android.view.View.OnClickListener arg1) { return null; }
    public String getCustomTopConversationColor() { return null; }
    public int getInitScrollDistance(androidx.fragment.app.Fragment arg0) { return 0; }
    public java.util.List<String> getLongClickMenuList(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public int getNotificationIconResID() { return 0; }
    public int getNotificationSoundResId() { return 0; }
    public String getNotificationTips(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1, int arg2) { return null; }
    public CharSequence getNotificationTips(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1, int arg2, com.alibaba.mobileim.utility.IMSmilyCache arg3) { return null; }
    public boolean getPullToRefreshEnabled() { return false; }
    public int getRoundRectRadius() { return 0; }
    public String getTicker(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1, int arg2) { return null; }
    public int getTribeConversationHead(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return 0; }
    public boolean handleMyComputerConversationUIHead(com.taobao.qui.cell.CeHeadImageView arg0, com.alibaba.mobileim.conversation.YWMessage arg1, String arg2, com.alibaba.mobileim.conversation.YWConversation arg3, androidx.fragment.app.Fragment arg4) { return false; }
    public boolean initSearchData(androidx.fragment.app.Fragment arg0) { return false; }
    public boolean isNeedRoundRectHead() { return false; }
    public boolean needHideNullNetWarn(androidx.fragment.app.Fragment arg0) { return false; }
    public boolean needHideTitleView(androidx.fragment.app.Fragment arg0) { return false; }
    public boolean needNotification(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return false; }
    public boolean needQuiet(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return false; }
    public boolean needSound(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return false; }
    public boolean needVibrator(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return false; }
    public void onActivityCreated(android.os.Bundle arg0, androidx.fragment.app.Fragment arg1) {}
    public boolean onBeginSearch(androidx.fragment.app.Fragment arg0) { return false; }
    public boolean onClickShare(com.alibaba.mobileim.utility.UserContext arg0, String arg1) { return false; }
    public void onConversationItemClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {}
    public boolean onConversationItemLongClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return false; }
    public void onConversationItemLongClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, String arg2) {}
    public void onDestroy(androidx.fragment.app.Fragment arg0) {}
    public void onInitFinished(com.alibaba.mobileim.ui.IYWConversationFragment arg0) {}
    public boolean onItemClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return false; }
    public void onResume(androidx.fragment.app.Fragment arg0) {}
    public void setCustomTitleProgressBar(androidx.fragment.app.Fragment arg0, android.view.View arg1, boolean arg2) {}

    public static class ChattingActivity extends androidx.appcompat.app.AppCompatActivity {
    }

    public static class DaldaFenImageDownload {
        public DaldaFenImageDownload() {}
        public DaldaFenImageDownload(long arg0) {}
        public static String checkURLSchema(String arg0) { return null; }
        public static String conventToCdnCookieImgUrl(Long arg0, String arg1, int arg2, int arg3) { return null; }
        public static String conventToCdnCookieImgUrl(long arg0, String arg1, int arg2, int arg3) { return null; }
        public java.io.InputStream getStreamFromOtherSource(String arg0, Object arg1) { return null; }
    }

    public static class ECloundFileDownloadController {
    }

    public static class Entity {
        public String entranceName;
        public String iconUrl;
        public String messageTitle;
    }

    public static class IRemoteBaseListener {
    }

    public static class IcbuConversationEntries {
        public void update() {}
    }

    public static class InsertCardData {
        public String cardContent;
        public String imInquiry;
        public String mcToImInquiry;
        public String targetId;
        public String tradeId;
        public String getCardContent() { return null; }
        public Object getDescription() { return null; }
        public String getIconUrl() { return null; }
    }

    public static class OpenIMController {
        public void changeOnlineStatus(String arg0, com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus arg1, boolean arg2) {}
        public boolean isContactOnline(String arg0, String arg1) { return false; }
    }

    public static class TitleBarMgr implements com.alibaba.mobileim.ui.chat.widget.ITitleBar {
        public TitleBarMgr() {}
        public TitleBarMgr(com.alibaba.mobileim.YWIMKit arg0) {}
        public void bindConversationInfo(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {}
        public void initTitleBar(android.content.Context arg0) {}
    }

    public static class WWAtAction extends com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar.Action {
        public WWAtAction() {}
        public WWAtAction(androidx.fragment.app.FragmentActivity arg0) {}
        private boolean mRedIconVisible;

        public Object setAtActionCallBack(com.alibaba.mobileim.aop.BaseAdvice.WWAtAction.AtActionClickCallBack arg0) { return null; }
        public void setRedIconVisible(boolean arg0) { mRedIconVisible = arg0; }

        public static class AtActionClickCallBack {
        }
    }

    public static class WWChatCustomAction extends com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar.Action {
        public WWChatCustomAction() {}
        public WWChatCustomAction(androidx.fragment.app.FragmentActivity arg0, com.taobao.daldafen.module.im.domain.WWConversationType arg1, boolean arg2) {}
        public Object setWWChatCustomActionListener(com.alibaba.mobileim.aop.BaseAdvice.WWChatCustomAction.ActionListener arg0) { return null; }

        public static class ActionListener {
        }
    }

    public static class WWMyComputerMessage {
        private Long mContentId;
        private String mContentThumb;
        private Long mSpaceId;

        public CharSequence getContent() { return null; }
        public int getContentId() { return 0; }
        public long getContentLength() { return 0; }
        public String getContentThumb() { return mContentThumb; }
        public Object getContentTitle() { return null; }
        public String getContentUrl() { return null; }
        public Object getExtension() { return null; }
        public int getFrom() { return 0; }
        public boolean getType() { return false; }
        public void setContentId(Long arg0) { mContentId = arg0; }
        public void setContentThumb(String arg0) { mContentThumb = arg0; }
        public void setSpaceId(Long arg0) { mSpaceId = arg0; }
    }

    public static class WWNewMsgReturnAction extends com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar.AbstractCustomAction {
        public WWNewMsgReturnAction() {}
        public WWNewMsgReturnAction(androidx.fragment.app.FragmentActivity arg0) {}
        private android.view.View.OnClickListener mOnClickListener;

        public void setOnClickListener(android.view.View.OnClickListener arg0) { mOnClickListener = arg0; }
    }

    public static class WWQuickPhraseFragment extends androidx.fragment.app.Fragment {
        private com.taobao.daldafen.module.im.ui.openim.chat.ChatUIAdvice mSelectedListener;

        public static com.taobao.daldafen.module.im.ui.quickphrase.WWQuickPhraseFragment newInstance(String arg0) { return null; }
        public void setSelectedListener(com.taobao.daldafen.module.im.ui.openim.chat.ChatUIAdvice arg0) { mSelectedListener = arg0; }
        public void show(androidx.fragment.app.FragmentManager arg0, String arg1) {}
    }
}
