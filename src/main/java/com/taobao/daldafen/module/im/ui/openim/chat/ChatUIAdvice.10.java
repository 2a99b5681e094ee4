package com.taobao.daldafen.module.im.ui.openim.chat;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomAudioModeAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingActivityResultAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingCommonTips;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingDefaultHeadAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingMessageItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingSystemTipsLayoutAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTextColorAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomFragmentLifeCycleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomImagePreviewTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageSendAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenMultiImageUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomTemplateMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomerReplyBarSenderMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEmailClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEventAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnNumberClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.taobao.daldafen.module.im.ui.chat.MyDeviceFileView;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One advice object answers every chat UI pointcut listed here. Most hooks give a fixed neutral
 * answer (0, false, null or an empty string) or hand their input back unchanged, so changing any
 * single return value affects only that one hook.
 */
public class ChatUIAdvice extends BaseAdvice implements
        CustomAudioModeAdvice,
        CustomChattingActivityResultAdvice,
        CustomChattingBackgroundAdvice,
        CustomChattingBubbleStyleAdvice,
        CustomChattingCommonTips,
        CustomChattingDefaultHeadAdvice,
        CustomChattingMessageItemAdvice,
        CustomChattingReplyBarAdvice,
        CustomChattingReplyBarItemAdvice,
        CustomChattingReplyBarItemAdvice2,
        CustomChattingSystemTipsLayoutAdvice,
        CustomChattingTextColorAdvice,
        CustomChattingTitleAdvice,
        CustomFragmentLifeCycleAdvice,
        CustomImagePreviewTitleAdvice,
        CustomMessageAdvice,
        CustomMessageClickAdvice,
        CustomMessageSendAdvice,
        CustomDaldafenChattingUIAdvice,
        CustomDaldafenMultiImageUIAdvice,
        CustomTemplateMessageClickAdvice,
        CustomerReplyBarSenderMessageAdvice,
        OnEmailClickAdvice,
        OnEventAdvice,
        OnNumberClickAdvice,
        OnUrlClickChattingAdvice,
        CoDialogFragment.OnQuickPhraseSelectedListener{

    /**
     * Holds one entry for a tip bar; type takes the value of one of the two constants below.
     */
    private class TopTip {
        static final int TYPE_ITEM = 0;
        static final int TYPE_TRADE = 1;
        int type;
        String id;
        String text;
    }


    /**
     * Swaps the action bar title while the peer is typing. The bar is held weakly, so a registered
     * listener never keeps the chat screen's ActionBar alive after the screen is gone.
     */
    private static class YWMessageListenerImp implements IYWMessageListener {

        private String title;

        private WeakReference<ActionBar> actionBarWeakReference;

        /**
         * The title passed in here is the one restored when typing stops, not the one shown while
         * typing.
         */
        private YWMessageListenerImp(String title, ActionBar actionBar) {
            this.title = title;
            actionBarWeakReference = new WeakReference<>(actionBar);
        }

        /**
         * This only changes what is restored on the next input status event. It does not touch the
         * action bar now, so a rename shows up only after the next event.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public void onItemComing() {

        }

        @Override
        public void onItemUpdated() {

        }

        @Override
        public void onItemUpdated(int i, long l, String s) {

        }

        @Override
        public void onInputStatus(byte type) {
            // If the action bar has been collected, the event is dropped and nothing else happens.
            ActionBar actionBar = actionBarWeakReference.get();
            if (actionBar == null) {
                return;
            }
            // Only 0 restores the saved title. Every other status byte shows the typing text, so
            // new status codes also land in that branch.
            if (type == 0) {
                actionBar.setTitle(title);
            } else {  // 正在输入...
                // The string is looked up from the application context on each event, not cached,
                // so it always uses the current resources.
                actionBar.setTitle(AppContext.getInstance().getContext().getString(R.string.inputting));
            }
        }
    }




    @Override
    public boolean onUpgradeClick(Fragment fragment, YWMessage msg, String upgradeUrl, YWConversation conversation) {
        return false;
    }

    @Override
    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, YWMessage msg) {
        // Returns an empty string rather than null, so callers get a non-null value.
        String content = "";
        return content;
    }

    @Override
    public boolean needHideHead(int messageType) {
        return false;
    }

    @Override
    public boolean needHideName(int messageType) {
        return false;
    }

    @Override
    public int getSendButtonBgId() {
        return 0;
    }

    @Override
    public int getVoiceViewBgResId() {
        return 0;
    }

    @Override
    public int getKeyboardViewBgResId() {
        return 0;
    }

    @Override
    public boolean needCustomBubbleImageView() {
        return true;
    }

    @Override
    public int getLeftTextMsgBackgroundResId() {
        return 0;
    }

    @Override
    public int getRightTextMsgBackgroundResId() {
        return 0;
    }

    @Override
    public List<ReplyBarItem> getReplybarItems(Fragment fragment,
                                               YWConversation conversation) {
        // Returns null rather than an empty list. showDefaultBarItems returning true is what keeps
        // the standard bar items.
        return null;
    }

    @Override
    public List<String> getMenuList(List<String> list, IYWContact contact, YWMessage msg) {
        // The menu list comes back as the same object that was passed in, so whatever the caller
        // built is shown as is.
        return list;
    }

    @Override
    public boolean onItemClick(IYWContact contact, YWMessage msg, String text,
                               String extra) {
        return false;
    }

    @Override
    public int getLeftGeoMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public int getRightGeoMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap) {
        return null;
    }

    @Override
    public Bitmap processBitmapOfRightImageMsg(Bitmap bitmap) {
        return null;
    }

    @Override
    public float getRoundRadiusDps() {
        return 0.0f;
    }

    @Override
    public boolean needRoundChattingImage() {
        return false;
    }

    @Override
    public boolean isNeedRoundRectHead() {
        return true;
    }

    @Override
    public int getRoundRectRadius() {
        // This radius is used only because isNeedRoundRectHead returns true. Changing that to
        // false makes this value irrelevant.
        return 6;
    }

    @Override
    public void onCustomMessageClick(Fragment fragment, YWMessage msg) {
    }

    @Override
    public void onCustomMessageLongClick(Fragment fragment, YWMessage msg) {

    }

    @Override
    public boolean onMessageMenuClick(Fragment fragment, YWMessage msg, String menu) {
        return false;
    }

    @Override
    public void onMessageLongClickForShowMenu(Fragment fragment, YWMessage msg, List<String> menu) {

    }

    @Override
    public void onGeoMessageLongClick(Fragment fragment, YWMessage msg) {

    }

    @Override
    public void onGeoMessageClick(Fragment fragment, YWMessage msg) {

    }


    public static class ViewHolder {
        ImageView fileThumb;
        TextView fileTitle;
        TextView fileStatus;
        TextView fileDownStatus;
        TextView fileSize;
        MyDeviceFileView devieFileView;
        View messageBody;

        /**
         * The views are looked up once per item view and kept for reuse. Any field whose id is
         * missing from the inflated layout stays null, so callers must not assume every field is
         * set.
         */
        public ViewHolder(View view) {
            fileThumb = (ImageView) view.findViewById(R.id.file_image_thumb);
            fileTitle = (TextView) view.findViewById(R.id.file_title);
            fileStatus = (TextView) view.findViewById(R.id.file_status);
            fileDownStatus = (TextView) view.findViewById(R.id.file_download_status);
            fileSize = (TextView) view.findViewById(R.id.file_size);
            messageBody = view.findViewById(R.id.layout_message_body);
        }
    }

    @Override
    public String getImageSavePath(Fragment fragment, YWMessage msg) {
        return null;
    }

    @Override
    public int getRecordResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public int getLeftCustomMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public int getRightCustomMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public int getTBGoodsItemMsgBackgroundResId(YWConversation conversation,
                                                YWMessage msg, boolean isSend) {
        return 0;
    }

    static class EventQTask extends MsgRoot {
        static int EVENT_ON_CLICK_VIEW = 1;
    }


    @Override
    public void onCustomDrawRecordButton(Canvas canvas, RecordButton button) {
    }


    @Override
    public boolean showDefaultBarItems(YWConversation conversation) {
        return true;
    }

    @Override
    public void onSetAudioContentImage(ImageView v, int state, int volume) {

    }

    @Override
    public boolean needShowName(YWConversation conversation, boolean isContact) {
        return true;
    }

    @Override
    public boolean needAlignReplyBar() {
        return true;
    }

    @Override
    public boolean onlySupportAudio() {
        return false;
    }

    @Override
    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    @Override
    public boolean onImagePreviewTitleButtonClick(Fragment fragment,
                                                  Drawable originalImage, YWMessage msg) {
        return false;
    }

    @Override
    public boolean onTimeMsgLongClick(Fragment fragment, IYWContact sender) {
        return false;
    }

    @Override
    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    @Override
    public boolean needHideSelfHelpMenu(Fragment fragment,
                                        YWConversation conversation) {
        return false;
    }

    @Override
    public boolean needHideTitleView(Fragment fragment,
                                     YWConversation conversation) {
        return false;
    }

    @Override
    public boolean needHideFaceView() {
        return false;
    }

    @Override
    public boolean needHideChattingReplyBar() {
        return false;
    }

    @Override
    public boolean needHideVoiceView() {
        return false;
    }

    @Override
    public boolean needHideExpandView(Fragment fragment,
                                      YWConversation conversation) {
        return false;
    }

    @Override
    public String getTipsForSendingMsgToBlackContact(Fragment fragment,
            YWConversation conversation) {
        // An empty string, not null, is returned for the blacklisted-contact tip.
        return "";
    }

    @Override
    public void modifyLeftItemParentViewAfterSetValue(YWMessage msg, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {

    }

    @Override
    public void modifyRightItemParentViewAfterSetValue(YWMessage msg, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {

    }

    // Throws any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased and never checked at run time, so the original throwable leaves
        // unchanged, even a checked one. The RuntimeException return type lets callers write throw
        // rethrow$(e), so the compiler sees the path end.
        throw (T) thrown;
    }
}
