/*
 * Implements two chatting UI advice interfaces by forwarding every callback, with its arguments
 * unchanged, to one ChatUIAdvice built from the same pointcut. Each method returns whatever the
 * delegate returns, so all of the behaviour lives in the delegate. The only state is that
 * delegate, created once in the constructor.
 */
package com.taobao.daldafen.icbu.im.translate;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenMultiImageUIAdvice;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatUIAdvice;

public class IcbuChattingFragmentAdvice extends BaseAdvice implements CustomDaldafenChattingUIAdvice, CustomDaldafenMultiImageUIAdvice {

    /**
     * Created in the constructor and never reassigned, so each overridden method reaches the same
     * delegate instance.
     */
    private ChatUIAdvice mDelegateChatUIAdvice;

    /**
     * The superclass and the delegate both receive the same pointcut, so the delegate is bound to
     * the same join point as this advice.
     */
    public IcbuChattingFragmentAdvice(Pointcut pointcut) {
        super(pointcut);
        mDelegateChatUIAdvice = new ChatUIAdvice(pointcut);
    }


    /**
     * The boolean and int arguments are passed through as they stand, in the same order, with no
     * check or transformation here.
     */
    @Override
    public void handleViewHolderForDeviceImageView(ChattingDetailAdapter.SimpleViewHolder simpleViewHolder, YWMessage message, boolean b, int i) {
        mDelegateChatUIAdvice.handleViewHolderForDeviceImageView(simpleViewHolder, message,b,i);
    }

    @Override
    public boolean uploadAndSendDeviceImageMessage(String to, String path, int clockTime, int position, int groupId, String mark, YWEnum.SendImageResolutionType sendType) {
        return mDelegateChatUIAdvice.uploadAndSendDeviceImageMessage(to, path, clockTime, position, groupId, mark, sendType);
    }

    /**
     * The left-head and right-head variants take identical arguments and differ only in which
     * delegate method they call.
     */
    @Override
    public boolean handleMyComputerChatUILeftHead(WXNetworkImageView wxNetworkImageView, YWMessage message, String targetAppKey, YWConversation conversation, Fragment activity) {
        return mDelegateChatUIAdvice.handleMyComputerChatUILeftHead(wxNetworkImageView, message, targetAppKey, conversation, activity);
    }

    @Override
    public boolean handleMyComputerChatUIRightHead(WXNetworkImageView wxNetworkImageView, YWMessage message, String targetAppKey, YWConversation conversation, Fragment activity) {
        return mDelegateChatUIAdvice.handleMyComputerChatUIRightHead(wxNetworkImageView, message, targetAppKey, conversation, activity);
    }

    /**
     * May return whatever listener the delegate yields, including null; nothing here wraps or
     * replaces it.
     */
    @Override
    public View.OnClickListener getMyComputerChatUILeftHeadClickListener(YWMessage message, String targetAppKey, YWConversation conversation, Fragment activity) {
        return mDelegateChatUIAdvice.getMyComputerChatUILeftHeadClickListener(message, targetAppKey, conversation, activity);
    }

    @Override
    public View.OnClickListener getMyComputerChatUIRightHeadClickListener(YWMessage message, String targetAppKey, YWConversation conversation, Fragment activity) {
        return mDelegateChatUIAdvice.getMyComputerChatUIRightHeadClickListener(message, targetAppKey, conversation, activity);
    }

    @Override
    public boolean downloadAndSaveDeviceImageMsgImage(String mImageUrl, String mSenderId, int mClockTime, IWxCallback callback, String mMark) {
        return mDelegateChatUIAdvice.downloadAndSaveDeviceImageMsgImage(mImageUrl, mSenderId, mClockTime, callback, mMark);
    }
}
