/*
 * Adapts a chat fragment to the detail-adapter interface used by the real-time translate manager,
 * with no list view behind it. Only a few members do work: translation requests are forwarded to
 * the fragment, the in-progress id set lives here, and isSelfMessage decides whose message it is.
 * The view callbacks do nothing, and the lookup methods return null, false or 0. Both user ids are
 * read once from the fragment's user context at construction.
 */
package com.alibaba.mobileim.kit.chat.tango.service.impl;

import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomRealTranslateAdvice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.IChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.tango.utils.WxImTools;
import com.alibaba.mobileim.utility.UIUtils;
import com.alibaba.mobileim.utility.UserContext;

import java.util.HashSet;

public class TangoTranslateChattingDetailAdapter implements IChattingDetailAdapter {

    /**
     * Ids of messages whose translation has been requested; TangoMessageServiceImpl adds to it
     * directly through getTransaltingCache.
     */
    private HashSet<String> mTranslatingCache = new HashSet<String>();
    private AspectChattingFragment mFragment;
    private final String longSelfId;
    private final String selfId;


    /**
     * mFragment must be non-null here, since its user context is read immediately.
     */
    public TangoTranslateChattingDetailAdapter(AspectChattingFragment mFragment, String conversationId) {
        UserContext userContext = mFragment.getUserContext();
        this.longSelfId = userContext.getLongUserId();
        this.selfId = userContext.getShortUserId();
        this.mFragment = mFragment;
    }

    @Override
    public AspectChattingFragment getFragment() {
        return mFragment;
    }

    @Override
    public YWConversation getConversation() {
        return null;
    }

    @Override
    public void requestReceiveRealTranslate(String targetLang, long id, String content, boolean
            isMobile, CustomRealTranslateAdvice.RequestTransListener listen) {
        // Without a fragment the request is dropped and the listener is never called.
        if (this.mFragment != null) {
            this.mFragment.requestReceiveRealTranslate(targetLang, id, content, isMobile, listen);
        }
    }

    @Override
    public void notifyDataSetChanged() {
    }

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
    }

    @Override
    public void loadAsyncTask() {
    }

    @Override
    public HashSet<String> getTransaltingCache() {
        return this.mTranslatingCache;
    }


    @Override
    public boolean containUrlMessage(YWMessage msg) {
        return false;
    }

    @Override
    public void onTranslateNotify() {
    }

    @Override
    public CharSequence getSmilySpan(String text) {
        return null;
    }

    @Override
    public ChattingDetailAdapter.SimpleViewHolder getViewHolder(int position) {
        return null;
    }

    @Override
    public int getMaxWidth() {
        return 0;
    }

    @Override
    public boolean isSelfMessage(YWMessage message) {
        // lRet holds "not mine" until the final negation. The fragment's code overrides it: 1
        // makes the result false, 2 makes it true, and 0 or any other code keeps the UIUtils
        // answer. For example, an own message with code 1 gives lRet true and a return of false.
        boolean lRet = !this.isMyselfMsg(message);
        if (this.mFragment != null) {
            YWConversation conversation = WxImTools.getConversationFromConversationIdForLongUserId(longSelfId, message.getConversationId());
            int mRet = this.mFragment.getMessageShowAtLeftOrRight(mFragment, message, conversation, selfId);
            switch (mRet) {
                case 0:
                    break;
                case 1:
                    lRet = true;
                    break;
                case 2:
                    lRet = false;
            }
        }
        return !lRet;
    }


    /**
     * Compares against the long user id captured at construction.
     */
    private boolean isMyselfMsg(YWMessage msg) {
        return UIUtils.isMyselfMsg(msg, longSelfId);
    }
}
