/*
 * Image-viewer action that sends the shown image to the current chat target, or in forward mode
 * lets the user pick targets and sends to each of them. handleImageAction stores the CacheFile and
 * either sends at once or starts the picker; onActivityResult later reads that stored file, so the
 * action must come before the result. A local asset path produces a new image upload, and a
 * network image forwards the original message. That message is looked up by id in the source
 * conversation. For targets that need it, a conversation is created first to obtain its id.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.hermes.im.ForwardActivity;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.image.ActivityImageActionProvider;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;

public class ForwardImageActionProvider implements ActivityImageActionProvider {
    /**
     * 启动目标界面，选择转发目标，
     */
    private final static int REQUEST_FORWARD = 101;
    /**
     * Conversation that holds the source message, and also the direct recipient when not in
     * forward mode.
     */
    private ImTarget mCurrentTarget;
    /**
     * Id used by forwardMsg to fetch the original message from mCurrentTarget's conversation.
     */
    private String mMessageId;
    /**
     * True means targets are chosen through ForwardActivity; false means sending goes straight to
     * mCurrentTarget.
     */
    private boolean mBeForward;
    /**
     * Set only by handleImageAction; onActivityResult does nothing while it is still null.
     */
    private CacheFile mCurCacheFile;

    public ForwardImageActionProvider(ImTarget target, String messageId, boolean beForward) {
        mCurrentTarget = target;
        mMessageId = messageId;
        mBeForward = beForward;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to a successful result of the picker started with REQUEST_FORWARD, and only
        // when intent data came back.
        if (requestCode == REQUEST_FORWARD && resultCode == Activity.RESULT_OK && data != null) {
            if (!mBeForward) {
                return;
            }
            if (mCurCacheFile == null) {
                return;
            }
            ArrayList<ImTarget> targets = data.getParcelableArrayListExtra(ForwardActivity.EXTRA_SELECT_IM_TARGET_LIST);
            // The full URL is tested first here, so an image with both a URL and an asset path is
            // forwarded as the original message. The direct branch in handleImageAction tests the
            // asset path first instead.
            if (!TextUtils.isEmpty(mCurCacheFile.getFullImageUrl())) {
                if (targets == null || targets.isEmpty()) {
                    return;
                }
                for (ImTarget target : targets) {
                    forwardMsg(target);
                }
                Context appContext = SourcingBase.getInstance().getApplicationContext();
                // The success toast appears as soon as the requests are issued, before any send
                // callback has reported.
                ToastUtil.showToastMessage(appContext, appContext.getString(R.string.common_sendsuccess));
            } else if (!TextUtils.isEmpty(mCurCacheFile.getAssetPath())) {
                if (targets == null || targets.isEmpty()) {
                    return;
                }
                // One asset object is built once and reused for every selected target.
                MediaAsset asset = MediaAsset.createImage(mCurCacheFile.getAssetPath());
                asset.setFromLocal(true);
                for (ImTarget target : targets) {
                    sendImage(target, asset);
                }
                Context appContext = SourcingBase.getInstance().getApplicationContext();
                ToastUtil.showToastMessage(appContext, appContext.getString(R.string.common_sendsuccess));
            }
        }
    }

    @Override
    public void handleImageAction(Context context, CacheFile cacheFile) {
        // Starting the picker for a result needs an Activity; other contexts are ignored and
        // nothing is tracked.
        if (!(context instanceof Activity)) {
            return;
        }
        mCurCacheFile = cacheFile;
        if (mBeForward) {
            ForwardActivity.start((Activity) context, true, REQUEST_FORWARD);
        } else {
            // Local image: it is uploaded as a new image message rather than forwarded.
            if (!TextUtils.isEmpty(mCurCacheFile.getAssetPath())) {
                MediaAsset asset = MediaAsset.createImage(mCurCacheFile.getAssetPath());
                asset.setFromLocal(true);
                sendImage(mCurrentTarget, asset);
            } else {
                //网络消息转发
                forwardMsg(mCurrentTarget);
            }
            ToastUtil.showToastMessage(context, R.string.common_sendsuccess);
        }
        // Tracked in both modes, after either starting the picker or sending.
        BusinessTrackInterface.getInstance().onClickEvent("act_gallery_browser_ext", "2020MC_PicturePreview_Forward");
    }

    @Override
    public String getActionName(Context context) {
        return context.getString(mBeForward ? R.string.common_forward : R.string.common_send);
    }

    @Override
    public boolean isActionSupported(CacheFile cacheFile) {
        return true;
    }

    private void sendImage(ImTarget target, MediaAsset asset) {
        ImMsgInfo info = new ImMsgInfo();
        // The message-scene extra is built from the recipient's conversation id.
        info.setExtra(HermesAtmUtils.addMsgSceneExtra(null,
                HermesAtmUtils.buildMsgExtScene("atm", target.conversationId, "chat_list")));
        // The callbacks are empty, so upload success or failure gives the user no feedback from
        // here.
        ImEngine.with().getImMessageService().sendAssets(asset, false, target, info, new MessageSendCallback() {
            @Override
            public void onProgress(ImMessage message, int progress) {
            }

            @Override
            public void onSendMsgError(ImMessage message, Throwable throwable, String s) {
            }

            @Override
            public void onSendMsgSuccess(ImMessage message) {
            }
        });
    }

    private void forwardMsg(final ImTarget mTarget) {
        // The message is always looked up in the source conversation, not the recipient's; if it
        // is missing, nothing is sent.
        final ImMessage currentMsg = ImEngine.with().getImMessageService().getMessage(mMessageId, mCurrentTarget.conversationId);
        if (currentMsg == null) {
            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_send_failed);
            return;
        }
        //同步conversationId
        if (ImUtils.paasConversation(mTarget) || ImChannelHelper.getInstance().getChannel() == 0) {
            realForwardMsg(currentMsg, mTarget);
        } else {
            ImEngine.with().getImConversationService().createConversation(mTarget.aliId, new ImCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (o instanceof Conversation) {
                        Conversation conversation = (Conversation) o;
                        // Writes the new code into the caller's ImTarget object, so the same
                        // instance now carries the created conversation id.
                        mTarget.conversationId = conversation.getConversationCode();
                        realForwardMsg(currentMsg, mTarget);
                    } else {
                        ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_send_failed);
                    }
                }

                @Override
                public void onError(Throwable throwable, String s) {
                    ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_send_failed);
                }
            });
        }
    }

    private void realForwardMsg(ImMessage forwardMsg, ImTarget target) {
        // Only failures are reported to the user; success is silent.
        ImEngine.with().getImMessageService().forwardMessage(forwardMsg, target, new MessageSendCallback() {

            @Override
            public void onProgress(ImMessage message, int progress) {

            }

            @Override
            public void onSendMsgError(ImMessage message, Throwable throwable, String s) {
                ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_send_failed);
            }

            @Override
            public void onSendMsgSuccess(ImMessage message) {

            }
        });
    }
}
