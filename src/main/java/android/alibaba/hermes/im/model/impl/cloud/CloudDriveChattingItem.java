/*
 * Base for chat items that show a cloud-drive file card, holding the card info that the subclasses
 * render. The card info comes from the business-card cache by the message's cache id, and is
 * requested once if it is missing and the message is a card. Saving to the phone checks storage
 * permission, then refreshes the download URL on the network queue. It then runs saveToFile on the
 * default queue and ends in a preview or a toast. Subclasses override saveToFile, the progress
 * hooks and supportSaveToPhone. The shared actions are recall, forward, save-to-cloud tracking and
 * a delete-only long-press menu.
 */
package android.alibaba.hermes.im.model.impl.cloud;

import android.Manifest;
import android.alibaba.hermes.im.model.impl.ActionMenuUtils;
import android.alibaba.hermes.im.model.impl.FileChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import android.alibaba.im.common.asset.ProgressListener;
import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.io.File;

public abstract class CloudDriveChattingItem extends FileChattingItem {
    public CloudDriveChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo,boolean currentId) {
        super(context, message, type, presenterChat, pageTrackInfo,currentId);

        // The cache is looked up only when the superclass constructor left the card info unset.
        if (mBusinessCardInfo == null) {
            mBusinessCardInfo = PresenterBusinessCard.getInstance().getCardInfo(message.getCacheId());
        }

    }

    @Override
    public void onBindView(View view, ImMessage message, boolean isSelf) {
        super.onBindView(view, message, isSelf);
        String cacheId = message.getCacheId();
        // A card already marked as failed in the cache stops binding after the base bind, so no
        // new request is made for it.
        if(PresenterBusinessCard.getInstance().hasErrorBizCardCache(cacheId)) {
            return;
        }
        if (mBusinessCardInfo == null) {
            mBusinessCardInfo = PresenterBusinessCard.getInstance().getCardInfo(cacheId);
            // The request is made only when the cache has nothing and the message really is a
            // business card. "cloudDriveItem" tags where the request came from.
            if (mBusinessCardInfo == null && BusinessCardUtil.isBusinessCard(message)) {
                PresenterBusinessCard.getInstance().requestBusinessCard(message, "cloudDriveItem");
            }
        }
    }

    @Override
    protected boolean supportRecall() {
        // Recall needs an own message, chat type 0 and a send time no more than 2 * 60 * 1000 =
        // 120000 ms ago. Sent 119 s ago gives true, 121 s ago gives false.
        return mSelfMessage && mMessage != null && mPresenterChat.getChatType() == 0 &&
                System.currentTimeMillis() - mMessage.getSendTimeInMillisecond() <= 2 * 60 * 1000;
    }

    @Override
    protected void onSaveToPhone(final boolean preview) {
        // The refresh below needs the extra data's id and parentId, so without extra data nothing
        // is saved or tracked.
        if (mBusinessCardInfo == null || mBusinessCardInfo.getExtraData() == null) {
            return;
        }

        // Subclasses that return false stop here, before any permission prompt or network call.
        if (!supportSaveToPhone()) {
            // 暂时不支持
            return;
        }

        // Without write permission it asks for write and phone-state permissions with request code
        // 55, on API 23+ with an Activity context only. It then returns without saving, and
        // nothing in this method resumes the save after the grant.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 权限申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext instanceof Activity) {
                ((Activity)mContext).requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 55);
            }
            return;
        }

        // The click is tracked with the file type before the network work starts, so it is counted
        // even if the refresh fails.
        TrackMap trackMap = new TrackMap("fileFormat", mBusinessCardInfo.getExtraData().fileType);
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownload", trackMap);

        // The refreshed string is used as the new download URL. A failure here shows the failure
        // toast.
        Async.on(new Job<String>() {
            @Override
            public String doJob() throws Exception {
                // This runs on the network queue and asks for fresh file info using the card's id
                // and parentId.
                return ImCloudFileInterface.getInstance().refreshFileInfo(mBusinessCardInfo.extraData.id, mBusinessCardInfo.extraData.parentId);
            }
        }).success(new Success<String>() {
            @Override
            public void result(String result) {
                // The result is passed on even when it is empty, because refreshUrl keeps the old
                // URL in that case.
                refreshUrl(result, preview);
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                // On a refresh failure no save is tried. It shows the failure toast and tracks the
                // file size under "filesDownloadFailed".
                e.printStackTrace();
                showFailToast();
                TrackMap trackMap = new TrackMap("filesize", String.valueOf(mBusinessCardInfo.getExtraData().fileSize));
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownloadFailed", trackMap);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    protected void saveToFile() {
        // The download URL and message id are both part of the media id, so either one empty means
        // no load is started.
        if (mBusinessCardInfo != null &&
                mBusinessCardInfo.extraData != null &&
                !TextUtils.isEmpty(mBusinessCardInfo.extraData.downloadUrl)
                && mMessage != null && !TextUtils.isEmpty(mMessage.getId())) {
            // The asset key is built from the "video" label, the current download URL and the
            // message id.
            String mediaId = MediaId.build("video", mBusinessCardInfo.extraData.downloadUrl, mMessage.getId());
            // Asset loading drives the progress hooks: false at start, the progress value
            // truncated to long in between (42.7 becomes 42), and true at end.
            AssetHelper.load(mediaId, new ProgressListener() {
                @Override
                public void onStart() {
                    refreshProgressIcon(false);
                }

                @Override
                public void onProgress(float progress) {
                    updateProgress((long) progress);
                }

                @Override
                public void onEnd() {
                    refreshProgressIcon(true);
                }
            }, new LoadListener() {
                @Override
                public void onLoad(String filePath) {
                    // outputFile is set only when the loader delivers a path.
                    outputFile = new File(filePath);
                }
            });
        }
    }

    @Override
    protected void onSaveToCloudDrive() {
        // The superclass action runs first. Tracking happens only when the card has extra data,
        // because the file type comes from it.
        super.onSaveToCloudDrive();
        if (mBusinessCardInfo != null &&
                mBusinessCardInfo.getExtraData() != null) {
            TrackMap trackMap = new TrackMap("fileFormat", mBusinessCardInfo.getExtraData().fileType);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesSaveToAlicloud", trackMap);
        }
    }

    @Override
    protected void forward() {
        // Forwarding needs the message and the card's extra data. The message is passed on by
        // server id, client id and conversation id for the user check.
        if (mMessage != null && mBusinessCardInfo != null && mBusinessCardInfo.getExtraData() != null) {
            ForwardMessage forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getClientId(), mMessage.getConversationId());
            mPresenterChat.forwardCheckUser(forwardMessage);

            TrackMap trackMap = new TrackMap("fileFormat", mBusinessCardInfo.getExtraData().fileType);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesforwardsend", trackMap);
        }
    }

    /**
     * Replaces the stored download URL only with a non-empty value; otherwise the URL already on
     * the card is kept. It then runs saveToFile and reports the outcome through a preview or a
     * toast, plus tracking.
     */
    private void refreshUrl(String url, final boolean preview) {
        // 更新下url
        if (!TextUtils.isEmpty(url)) {
            mBusinessCardInfo.extraData.downloadUrl = url;
        }

        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                // saveToFile runs on the default queue, and any exception it throws goes to the
                // error callback below. The job returns null because the success path does not
                // read the value.
                saveToFile();
                return null;
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                showFailToast();
                TrackMap trackMap = new TrackMap("filesize", String.valueOf(mBusinessCardInfo.getExtraData().fileSize));
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownloadFailed", trackMap);
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean result) {
                // 保存成功
                if (preview) {
                    // The preview flag from onSaveToPhone picks between opening a preview and
                    // showing the success toast.
                    preview();
                } else {
                    showSuccessToast();
                }
                // Reaching here means onSaveToPhone already found non-null extra data, so the file
                // size can be read.
                TrackMap trackMap = new TrackMap("filesize", String.valueOf(mBusinessCardInfo.getExtraData().fileSize));
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownloadSuccess", trackMap);
            }
        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * This hook is empty here. saveToFile calls it with false when loading starts and true when it
     * ends.
     */
    protected void refreshProgressIcon(boolean success) {
    }

    /**
     * This hook is empty here. It receives the truncated progress value from saveToFile's
     * listener.
     */
    protected void updateProgress(long progress) {

    }

    @Override
    public void onItemLongClick(View view, int position) {
        // In the buyer app a long press shows no menu at all.
        if(ImContextFactory.buyerApp()){
            //Buyer暂时不支持删除单条消息
            return ;
        }
        ActionMenuUtils.Builder startMenu = ActionMenuUtils.start();
        {
            // The one menu action deletes the message by id and conversation id, then tracks the
            // message id and its element content.
            startMenu.addAction(mContext.getString(R.string.aliwx_del_message), ()-> {
                ImEngine.with().getImMessageService().deleteMessage(mMessage.getId(), mMessage.getConversationId());
                TrackMap trackMap = new TrackMap("msgId", mMessage.getId());
                String content = mMessage.getMessageElement().content();
                trackMap.addMap("content", content);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Delete Message", trackMap);
            });
        }
        // The menu is built and shown only after all actions have been added.
        startMenu.build().showActionMenu(mContext);
    }
}
