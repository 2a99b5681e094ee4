/*
 * Carries out the Tango chat message actions (undoing or requesting a translation, forwarding and
 * resending) by delegating to the shared translate manager, the IM conversation loader and the
 * hosting chat fragment. Translation calls go through a TangoTranslateChattingDetailAdapter built
 * once in the constructor, whose set of in-progress ids is filled here before each request.
 * Forwarding rebuilds mSelectedList and only then notifies the fragment, so getSelectedList
 * reflects the latest forwardMessage call.
 */
package com.alibaba.mobileim.kit.chat.tango.service.impl;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.WxImMessage;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.IChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.tango.model.ITangoMessage;
import com.alibaba.mobileim.kit.chat.tango.service.interfaces.ITangoMessageService;
import com.alibaba.mobileim.kit.chat.tango.utils.WxImTools;
import com.alibaba.mobileim.kit.chat.widget.translate.RealTranslateManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TangoMessageServiceImpl implements ITangoMessageService {
    private static final String TAG = "tango_MessageSvcImpl";
    private String mConversationId;
    private String mLongUserId;
    private IChattingDetailAdapter mAdapter;
    private ChattingFragment mFragment;
    /**
     * Holds the messages matched by the latest forwardMessage call; it is cleared at the start of
     * each call and returned as is, not copied, by getSelectedList.
     */
    private List<YWMessage> mSelectedList = new ArrayList<>();

    /**
     * The fragment must be non-null: its user context is read here and again inside the adapter's
     * constructor.
     */
    public TangoMessageServiceImpl(ChattingFragment fragment, String conversationId) {
        mAdapter = new TangoTranslateChattingDetailAdapter(fragment, conversationId);
        mConversationId = conversationId;
        mFragment = fragment;
        mLongUserId = fragment.getUserContext().getLongUserId();
    }

    @Override
    public void recallMessageTranslate(ITangoMessage message) {
        RealTranslateManager realTranslateManager = RealTranslateManager.getInstance();
        realTranslateManager.doRecallSingleTranslate(mAdapter, message, 0);
    }

    @Override
    public List<YWMessage> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public void forwardMessage(String[] msgIds, boolean mergeForward) {
        // Clearing first keeps selections from earlier calls out of this one.
        mSelectedList.clear();
        List<Long> longlist = new LinkedList<Long>();
        for (String msgId : msgIds) {
            // Every id must be a decimal long, or Long.valueOf throws NumberFormatException before
            // any message is looked up.
            longlist.add(Long.valueOf(msgId));
        }
        YWConversation conversation = WxImTools.getConversationFromConversationIdForLongUserId(mLongUserId, mConversationId);
        // Only messages returned by this load can be selected; a requested id with no local match
        // is dropped without notice, and the selection follows the loader's order, not the order
        // of msgIds.
        List<YWMessage> localMsgs = conversation.getMessageLoader().loadMessage(0, null);
        for (YWMessage message : localMsgs) {
            // Stops the scan once every requested id has been matched. With ids {"7","3"} and
            // local messages 3, 5, 7: 3 matches and leaves [7], 5 is skipped, 7 matches and leaves
            // [], and the loop then ends.
            if (longlist.isEmpty()) {
                break;
            }
            if (longlist.contains(message.getMsgId())) {
                mSelectedList.add(message);
                // This removes by value, not by index, so a duplicated id is matched only once but
                // keeps the list non-empty and the scan running to the end.
                longlist.remove(Long.valueOf(message.getMsgId()));
            }
        }

        // The fragment is notified only after the selection has been rebuilt.
        if (mFragment != null) {
            mFragment.onForwardDialogClick(mergeForward, false);
        }
    }

    @Override
    public void translateMessage(ITangoMessage msg, boolean forceTranslate) {
        RealTranslateManager realTranslateManager = RealTranslateManager.getInstance();
        // The status code picks the action: 1 always requests a translation, 0 requests one only
        // when forceTranslate is set, 8 rewrites the stored translation extra, and any other code
        // does nothing.
        int status = realTranslateManager.checkTranslateStatus(mAdapter, msg, mAdapter.isSelfMessage(msg));
        switch (status) {
            case 0:
                if (!forceTranslate) {
                    break;
                }
                // fall through to request the translation
            case 1:
                // The message id enters the adapter's in-progress set before the request is sent.
                mAdapter.getTransaltingCache().add(String.valueOf(msg.getMsgId()));
                realTranslateManager.requestTranslate(msg.getConversationId(),
                        msg.getContent(), mAdapter, msg, false);
                break;
            case 8:
                // Writes the message's current "message_translate" extra back under the same key.
                msg.addMsgExInfo("message_translate", msg.getMsgExInfo("message_translate"));
                break;
            default:
                break;
        }
    }

    @Override
    public void resendMessage(ImMessage message) {
        // A resend happens only when the fragment has a presenter and the message is a WxImMessage
        // wrapping a YWMessage; every other case returns without a resend.
        NormalChattingDetailPresenter presenter = mFragment.getPresenter();
        if (presenter == null) {
            return;
        }
        if (!(message instanceof WxImMessage)) {
            return;
        }
        YWMessage msg = ((WxImMessage) message).getYWMessage();
        if (msg == null) {
            return;
        }
        presenter.resendMsgInternal(msg);
    }

}
