/*
 * Supplies the Forward or Send action of a chat image preview. handleImageAction stores the
 * previewed CacheFile in mCurCacheFile. In forward mode it then opens the forward page for that
 * message. In send mode it sends the local image, or re-forwards the stored chat message, to the
 * current target at once. onActivityResult later reads the targets picked on the forward page and
 * uses the stored CacheFile to forward the message or send the local image to each one, so
 * forwardMsg and onActivityResult rely on handleImageAction having run first on the same instance.
 */
package com.alibaba.hermes.im.model;

import android.alibaba.image.ActivityImageActionProvider;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.ForwardActivity;
import com.alibaba.hermes.im.util.ForwardUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.model.im.MsgSceneInfo;
import com.alibaba.im.common.utils.ImTrace;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;

public class ForwardImageActionProvider implements ActivityImageActionProvider {

    private static final String TAG = "ForwardImageActionProvider";

    /**
     * Request code checked in onActivityResult; only a result with this code, in forward mode,
     * takes the target-list path.
     */
    private static final int REQUEST_FORWARD = 101;

    /**
     * Fixes the mode for the whole instance: true labels the action Forward and goes through the
     * forward page, false labels it Send and delivers straight to mCurrent.
     */
    private boolean mBeForward;

    /**
     * Chat the preview was opened from; forwardMsg always looks up the original message in its
     * conversation, whatever the destination target is.
     */
    private ImTarget mCurrent;

    /**
     * Written by handleImageAction and read later by forwardMsg and onActivityResult, so picked
     * targets act on the file from the last action.
     */
    private CacheFile mCurCacheFile;

    /**
     * Leaves mCurrent null and the mode as Send.
     */
    public ForwardImageActionProvider() {
    }

    /**
     * Only a failed send shows a toast, so callers show their success toast without waiting for the
     * send to finish. The scene extra uses the target's conversation id with the "chat_list"
     * origin.
     */
    private void sendImage(ImTarget imTarget, final MediaAsset mediaAsset) {
        // Every image sent this way carries a track-from built from "ForwardImage", whether it
        // comes from send mode or from the forward result.
        ImMsgInfo msgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("ForwardImage"));
        MsgSceneInfo msgSendScene = HermesAtmUtils.buildMsgExtScene("atm", imTarget.conversationId, "chat_list");
        msgInfo.setExtra(HermesAtmUtils.addMsgSceneExtra(null, msgSendScene));
        // In onActivityResult one MediaAsset instance is passed here once per selected target.
        ImEngine.withAliId(imTarget.getSelfAliId()).getImMessageService().sendAssets(mediaAsset, false,
                imTarget, msgInfo, new MessageSendCallback() {

                    @Override
                    public void onProgress(@Nullable ImMessage message, int progress) {
                    }

                    @Override
                    public void onSendMsgError(@Nullable ImMessage message, Throwable error, String msgId) {
                        ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_send_failed);
                    }

                    @Override
                    public void onSendMsgSuccess(ImMessage message) {

                    }
                });
    }

    /**
     * messageId is only logged; the id actually used comes from the CacheFile handed to
     * handleImageAction.
     */
    public ForwardImageActionProvider(ImTarget current, String messageId, boolean beForward) {
        mCurrent = current;
        mBeForward = beForward;
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "init beForward=" + beForward + ",messageId=" + messageId + ",current=" + current);
        }

    }

    @Override
    public String getActionName(Context context) {
        return context.getString(mBeForward ? R.string.common_forward : R.string.common_send);
    }

    @Override
    public boolean isActionSupported(CacheFile cacheFile) {
        return true;
    }

    @Override
    public void handleImageAction(Context context, CacheFile cacheFile) {
        // Any non-Activity context returns before the file is stored or tracked, in both modes,
        // because the forward page is started from an Activity.
        if (!(context instanceof Activity)) {
            return;
        }

        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "handleImageAction. beForward=" + mBeForward + ",cacheFile=" + cacheFile);
        }

        mCurCacheFile = cacheFile;

        if (mBeForward) {
            // Pairs the previewed file's message id with the current conversation id and self id
            // for the forward page.
            ForwardMessage forwardMessage = new ForwardMessage(cacheFile.getMessageId(), mCurrent.conversationId);
            forwardMessage.selfAliId = mCurrent.getSelfAliId();
            AliSourcingHermesRouteImpl.jumpToPageForward((Activity) context, forwardMessage);
        } else {
            // A local asset path wins, so the file is uploaded as a new image; only when the path
            // is empty is the stored chat message forwarded to mCurrent.
            if (!TextUtils.isEmpty(cacheFile.getAssetPath())) {
                MediaAsset mediaAsset = MediaAsset.createImage(mCurCacheFile.getAssetPath());
                mediaAsset.setFromLocal(true);
                sendImage(mCurrent, mediaAsset);
            } else {
                forwardMsg(mCurrent);
            }
            // Shown for both branches as soon as the calls return, before their async work ends,
            // so a failure toast may follow it.
            ToastUtil.showToastMessage(context, R.string.common_sendsuccess);
        }
        // Recorded in both modes for each action that got past the context check.
        BusinessTrackInterface.getInstance().onClickEvent("act_gallery_browser_ext", "2020MC_PicturePreview_Forward");
    }

    @VisibleForTesting
    public void forwardMsg(ImTarget target) {
        String selfAliId = target.getSelfAliId();
        // Looks the message up in mCurrent's conversation, not the target's, since that is where
        // the previewed image lives; the target only receives it.
        final ImMessage imMessage = ImEngine.withAliId(selfAliId).getImMessageService().getMessage(mCurCacheFile.getMessageId(), mCurrent.conversationId);
        // A message missing locally ends the forward with a failure toast and no network call.
        if (imMessage == null) {
            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_send_failed);
            return;
        }

        // Targets that already count as PaaS conversations are forwarded directly; others first
        // need a conversation created from self id, target aliId and chat token.
        if (ImUtils.paasConversation(target)) {
            TrackFrom trackFrom = new TrackFrom("ForwardImageAction");
            realForwardMsg(imMessage, target, trackFrom);
            return;
        }

        final TrackFrom trackFrom = new TrackFrom("ForwardImageActionCreateConv");
        ChatCoreParam param = new ChatCoreParam.Builder().selfAliId(selfAliId).targetAliId(target.aliId).chatToken(target.chatToken).fromBizType(trackFrom.from()).build();
        ImEngine.withAliId(selfAliId).getImConversationService().createConversation(param, new ImCallback<ImConversation>() {
            @Override
            public void onSuccess(@Nullable ImConversation conversation) {
                if (conversation == null) {
                    ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_send_failed);
                    return;
                }
                // Writes the new conversation id into the caller's ImTarget, so an object from the
                // picked list is changed before forwarding.
                target.conversationId = conversation.getId();
                realForwardMsg(imMessage, target, trackFrom);
            }

            @Override
            public void onError(Throwable error, String msgId) {
                ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_send_failed);
            }
        }, trackFrom);
    }

    /**
     * Only failures are reported, by toast; progress and success are ignored, as in sendImage.
     */
    @VisibleForTesting
    public void realForwardMsg(ImMessage imMessage, ImTarget target, TrackFrom trackFrom) {
        ImEngine.withAliId(target.getSelfAliId()).getImMessageService().forwardMessage(imMessage, target, new MessageSendCallback() {
            @Override
            public void onProgress(@Nullable ImMessage message, int progress) {

            }

            @Override
            public void onSendMsgError(@Nullable ImMessage message, Throwable error, String msgId) {
                ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_send_failed);
            }

            @Override
            public void onSendMsgSuccess(ImMessage message) {

            }
        }, trackFrom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onActivityResult. requestCode=" + requestCode + ",resultCode=" + resultCode + ",beForward=" + mBeForward + ",data=" + data + ",cacheFile=" + mCurCacheFile);
        }

        // Cancelled or empty results do nothing, whatever the request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == REQUEST_FORWARD && mBeForward) {
            if (mCurCacheFile == null) {
                return;
            }

            ArrayList<ImTarget> imTargetList = data.getParcelableArrayListExtra(ForwardActivity.EXTRA_SELECT_IM_TARGET_LIST);

            // A full image URL takes priority: with both URL and asset path set, the message is
            // forwarded rather than uploaded again; with neither set, nothing is sent and no toast
            // appears.
            if (!TextUtils.isEmpty(mCurCacheFile.getFullImageUrl())) {
                if (imTargetList == null || imTargetList.isEmpty()) {
                    return;
                }
                // Each target is handled separately, so with two non-PaaS targets forwardMsg runs
                // twice and creates a conversation for each.
                for (ImTarget imTarget : imTargetList) {
                    forwardMsg(imTarget);
                }
                Context applicationContext = SourcingBase.getInstance().getApplicationContext();
                // One success toast for the whole list, shown without waiting for any send; each
                // failure adds its own toast.
                ToastUtil.showToastMessage(applicationContext, applicationContext.getString(R.string.common_sendsuccess));

            } else if (!TextUtils.isEmpty(mCurCacheFile.getAssetPath())) {
                if (imTargetList == null || imTargetList.isEmpty()) {
                    return;
                }
                MediaAsset mediaAsset = MediaAsset.createImage(mCurCacheFile.getAssetPath());
                mediaAsset.setFromLocal(true);
                for (ImTarget imTarget : imTargetList) {
                    sendImage(imTarget, mediaAsset);
                }
                Context applicationContext = SourcingBase.getInstance().getApplicationContext();
                ToastUtil.showToastMessage(applicationContext, applicationContext.getString(R.string.common_sendsuccess));
            }
        } else if (requestCode == 1001 && mBeForward) {
            // Result of request 1001 is handed whole to ForwardUtil with its own track tag; this
            // needs forward mode but not mCurCacheFile.
            ForwardUtil.forwardMsg(data, new TrackFrom("RequestSellerSelectUserImage"));
        }
    }
}
