/*
 * Handles long presses on a file chat message: it builds a menu from the support checks and sends
 * each pick to forwarding, cloud-drive saving, saving to the phone, replying, recalling, deleting,
 * risk reporting or debug handling. Saving to the phone is a chain: the menu pick requests media
 * permissions through the hosting activity, and a grant calls onSaveToPhone. That method checks
 * the permissions again, runs saveToFile through Async, and ends in preview or a success toast, or
 * in a fail toast and a monitor event. saveToFile, preview and both toast methods do nothing in
 * this class. Helpers also fill the auto-reply tip and set bubble padding on a shared view holder.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.hermes.im.view.ChatMessageMenuDialog;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.message.clouddisk.MessageToCloudDiskTask;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChattingItem extends ParentCardChattingItem implements View.OnClickListener, View.OnLongClickListener {
    public FileChattingItem(Context context, ImMessage msg, int type, PresenterChat chat, PageTrackInfo pageTrackInfo, boolean isLeft) {
        super(context, msg, type, chat, pageTrackInfo, isLeft);
    }

    private static final String TAG = "FileChattingItem";

    protected String mFileId;
    protected File outputFile;

    /**
     * Runs when SAVE_TO_PHONE is picked. It needs a message and a ParentBaseActivity context,
     * because the permission request goes through that activity; otherwise it returns without
     * doing anything.
     */
    private void checkSaveToPhone() {
        if (mMessage == null) {
            return;
        }

        if (mContext instanceof ParentBaseActivity) {
            ParentBaseActivity baseActivity = (ParentBaseActivity) mContext;
            OnPermissionResultListener onPermissionResultListener = new OnPermissionResultListener() {

                // A grant starts the save with no preview and marks it as started by the user.
                @Override
                public void onSucceed(String[] permissions) {
                    onSaveToPhone(false, true);
                }

                // Denial and never-ask-again leave the item as it is; no toast or track is sent
                // from here.
                @Override
                public void onFailed(String[] permissions) {
                }

                @Override
                public void onNotAskAgain(String[] permission) {
                }
            };

            // The same two flags are passed in onSaveToPhone, so both places check the same
            // permission list.
            List<String> permissionsList = PermissionUtil.getMediaPermissionForSave(getContext(), false, true);
            String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);
            baseActivity.checkPermission(onPermissionResultListener, permissions);
        }
    }

    /**
     * Rechecks permissions itself because it is public and not only reached from the grant
     * callback. shouldPreview chooses between preview and the success toast after saving;
     * saveToPhoneByUser goes to saveToFile, and both flags go into the failure monitor event.
     */
    public void onSaveToPhone(boolean shouldPreview, boolean saveToPhoneByUser) {
        List<String> permissionsList = PermissionUtil.getMediaPermissionForSave(getContext(), false, true);
        String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);
        // With any permission missing it asks again with no listener, so nothing here resumes the
        // save after a grant; it sends a load-error track with the reason text and returns.
        if (!PermissionUtil.checkPermissionsAllGranted(getContext(), permissionsList)) {
            if (mContext instanceof ParentBaseActivity) {
                ParentBaseActivity baseActivity = (ParentBaseActivity) mContext;
                baseActivity.checkPermission(null, permissions);
            }
            ImTrackUtils.loadMsgResourceErrorTrack(4, mMessage, ImTrackUtils.getLoadType(getMessageBizType()), 0, 0, "", "", "no write permission");
            return;
        }

        // saveToFile runs through Async on the default queue; an exception from it goes to the
        // error branch, and a normal return goes to the success branch.
        Async.on(() -> {
            saveToFile(saveToPhoneByUser);
            return null;
        }).error(e -> {

            // Failure shows the fail toast and reports the exception message, message id and both
            // flags to the monitor.
            showFailToast();

            ImUtils.monitorUT("ChatFileSaveToPhoneFail",
                new TrackMap("error", e.getMessage())
                    .addMap("msgId", mMessage.getId())
                    .addMap("isSaveToPhoneByUser", saveToPhoneByUser)
                    .addMap("isPreview", shouldPreview)
            );

        }).success(it -> {

            if (ImLog.debug()) {
                ImLog.dMsg(TAG, "onSaveToPhone success. isPreview=" + shouldPreview);
            }

            if (shouldPreview) {
                preview();
            } else {
                showSuccessToast();
            }

        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * Defaults to true, so SAVE_TO_PHONE is offered unless a subclass returns false.
     */
    public boolean supportSaveToPhone() {
        return true;
    }

    public void showFailToast() {
    }

    public void saveToFile(boolean saveToPhoneByUser) {

    }

    /**
     * Builds a forward request from the message id, conversation id and the current user's id and
     * passes it to the presenter's forwardCheckUser; does nothing without a message.
     */
    public void forward() {
        if (mMessage == null) {
            return;
        }

        ForwardMessage forwardMessage = new ForwardMessage(mMessage.getId(),
            mMessage.getConversationId());
        forwardMessage.selfAliId = mSelfAliId;
        mPresenterChat.forwardCheckUser(forwardMessage);
    }

    public void showSuccessToast() {
    }

    public void preview() {

    }

    /**
     * Builds the menu in a fixed order: forward, cloud drive, phone, reply, recall, delete, risk
     * report, then debug entries, each added only when its check passes. The click handler maps a
     * position back to its entry through this same list.
     */
    private void showContextDialog() {
        final List<ChatMessageMenuItem> list = new ArrayList();
        if (supportForward()) {
            list.add(ChatMessageMenuItem.FORWARD);
        }

        if (supportSaveToCloudDrive()) {
            list.add(ChatMessageMenuItem.SAVE_TO_CLOUD_DRIVE);
            // The exposure event is sent each time the cloud-drive entry is put in the menu,
            // before anything is picked.
            BusinessTrackInterface.getInstance().onExposureCustomEvent(
                mPageTrackInfo,
                "2020MC_CloudDrive_MsgMenu_AddToDrive_Show",
                "600",
                null);
        }

        if (supportSaveToPhone()) {
            list.add(ChatMessageMenuItem.SAVE_TO_PHONE);
        }

        if (supportReply(this)) {
            list.add(ChatMessageMenuItem.REPLY);
        }

        if (supportRecall()) {
            list.add(ChatMessageMenuItem.RECALL);
        }

        if (supportDelete()) {
            list.add(ChatMessageMenuItem.DELETE);
        }

        if (supportRiskReport()) {
            list.add(ChatMessageMenuItem.RISK_REPORT);
        }

        if (mDebugOrHook) {
            list.addAll(getDebugMenus());
        }

        if(list.isEmpty()) {
            //不显示空dialog
            return;
        }

        final ContextMenuDialog dialog = new ChatMessageMenuDialog(mContext, list);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the list that built the dialog by position, so the list must stay unchanged
            // while the dialog is open.
            ChatMessageMenuItem item = list.get(position);
            if (ChatMessageMenuItem.SAVE_TO_CLOUD_DRIVE == item) {
                onSaveToCloudDrive();

                BusinessTrackInterface.getInstance().onClickEvent(
                    mPageTrackInfo,
                    "2020MC_CloudDrive_MsgMenu_AddToDrive_Click",
                    null);
            } else if (ChatMessageMenuItem.SAVE_TO_PHONE == item) {
                // Goes through the permission request rather than straight to onSaveToPhone.
                checkSaveToPhone();
            } else if (ChatMessageMenuItem.FORWARD == item) {
                forward();
            } else if(ChatMessageMenuItem.REPLY == item){
                mPresenterChat.replyMessage(mMessage, false);

                BusinessTrackInterface.getInstance().onClickEvent(
                        mPageTrackInfo,
                        "ReplyWithType",
                        new TrackMap("replyType", getReplyType()));
            } else if (ChatMessageMenuItem.RECALL == item) {
                recall();
            }  else if (ChatMessageMenuItem.DELETE == item) {
                deleteMessage();
            } else if (ChatMessageMenuItem.RISK_REPORT == item) {
                riskReportMessage();
            } else {
                // Any entry not matched above comes from getDebugMenus.
                handleDialogMenusForDebug(item);
            }
        });
        dialog.show();
        // Tracked only once a non-empty menu is shown, since the empty case returns before this.
        trackMessageLongClick();
    }

    public boolean supportSaveToCloudDrive() {
        return true;
    }

    public String getReplyType() {
        return "";
    }

    public void onSaveToCloudDrive() {
        if (mMessage == null) {
            return;
        }

        MessageToCloudDiskTask.saveToCloud(getContext(), mMessage, mSelfAliId);
    }

    @Override
    public boolean onLongClick(View v) {
        // When the chat is not normal, the long press is still consumed by returning true, but no
        // menu opens.
        if(!isChatNormal()){
            return true;
        }
        showContextDialog();
        return true;
    }

    /**
     * Views shared by file layouts; any of them may be null, and the helpers below skip missing
     * ones.
     */
    public static class BaseFileViewHolder {
        public View mContainer;
        public View mDivider;
        public TextView mAutoReplyView;
    }

    public boolean updateAutoMsgTips(BaseFileViewHolder holder, ImMessage msg, boolean isLeft) {
        boolean show = showAutoMsgTipsView(holder, msg, HermesBizUtil.getAutoMsgTipsKey(msg, isLeft).key);
        return show;
    }

    /**
     * The tip shows only when the lookup gives non-empty text, and the divider and tip view are
     * toggled together.
     */
    private boolean showAutoMsgTipsView(BaseFileViewHolder holder, ImMessage msg, String mcmsKey){
        String text = MessageUtils.getResString(getContext(), mcmsKey);
        boolean show = !TextUtils.isEmpty(text);
        if(holder.mDivider != null) {
            holder.mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if(holder.mAutoReplyView != null) {
            holder.mAutoReplyView.setVisibility(show ? View.VISIBLE : View.GONE);
            if(show) {
                holder.mAutoReplyView.setText(text);
            }
        }

        // A result equal to the key itself is reported to the monitor with the message id and key,
        // while that text is still displayed.
        if(show && TextUtils.equals(mcmsKey, text)){
            ImUtils.monitorUT("FileShowAutoMsgTipsError",
                    new TrackMap("msgId", msg.getId())
                    .addMap("mcmsKey", mcmsKey));
        }
        return show;
    }

    /**
     * Left-side bubbles get three times DP_4 of horizontal padding and DP_8 vertically; right-side
     * ones get none. A null container is skipped.
     */
    public void updateContainer(BaseFileViewHolder holder, boolean isLeft) {
        if(holder.mContainer != null) {
            if (isLeft) {
                int mLeftPadding = ContactsChattingItem.DP_4 * 3;
                int mRightPadding = ContactsChattingItem.DP_4 * 3;
                int mTopPadding = ContactsChattingItem.DP_8;
                int mBottomPadding = ContactsChattingItem.DP_8;

                holder.mContainer.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
            } else {
                holder.mContainer.setPadding(0, 0, 0, 0);
            }
        }
    }
}
