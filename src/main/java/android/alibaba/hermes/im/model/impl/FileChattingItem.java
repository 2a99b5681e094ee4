/*
 * Base chat item for file messages that shows a long-press context menu: forward, save to cloud
 * drive, save to phone, recall, delete, and two debug-only entries. The menu is built from the
 * support* checks, and the tapped label is matched back to its action by comparing text. Saving to
 * the phone first asks the hosting activity for the storage write permission. It then runs
 * saveToFile inside an async job and reports through showFailToast, preview or showSuccessToast.
 * All four of those methods are empty here, so saving has no visible effect unless a subclass
 * overrides them.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.message.clouddisk.MessageToCloudDiskTask;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.ArrayList;

public class FileChattingItem extends ParentCardChattingItem implements
        View.OnClickListener, View.OnLongClickListener {

    
    protected File outputFile;


    public FileChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean showTime) {
        super(context, message, type, presenterChat, pageTrackInfo, showTime);
    }

    /**
     * Always consumes the long press by returning true. When a presenter exists and its chat type
     * is anything but 0, the menu is simply not shown.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mPresenterChat != null && mPresenterChat.getChatType() != 0) {
            return true;
        }

        showContextDialog();
        return true;
    }

    /**
     * Builds the labels in a fixed order and shows a ContextMenuDialog; if no entry qualifies, no
     * dialog appears. The normal delete entry needs a non-buyer app, while Delete(Debug) needs the
     * buyer app plus debug logging and mDebugOrHook, so the two never appear together.
     */
    private void showContextDialog() {
        ArrayList<String> itemList = new ArrayList<>(5);
        Context context = getContext();

        if(supportForward()) {
            itemList.add(context.getString(R.string.alicloud_driver_preview_image_forward));
        }

        if (supportSaveToCloudDrive()) {
            itemList.add(context.getString(R.string.atm_chat_files_save_to_alicould_drive));
        }
        if (supportSaveToPhone()) {
            itemList.add(context.getString(R.string.common_save));
        }
        if (supportRecall()) {
            itemList.add(context.getString(R.string.atm_chat_action_recall));
        }
        if (!ImContextFactory.buyerApp()){
            itemList.add(mContext.getString(R.string.aliwx_del_message));
        }
        if (ImLog.debug() && mDebugOrHook && ImContextFactory.buyerApp()) {
            itemList.add("Delete(Debug)");
        }
        // ReLoad(Debug) is offered in either app while debugging, and it only clears this
        // message's cached business card.
        if (ImLog.debug() && mDebugOrHook) {
            itemList.add("ReLoad(Debug)");
        }
        if (itemList.isEmpty()) {
            return;
        }
        final ContextMenuDialog menuDialog = new ContextMenuDialog(mContext);
        menuDialog.setMenuArray(itemList);
        menuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap is resolved by label text, not by position, so each branch must compare
                // against exactly the string used when the list was built. If two localized labels
                // were equal, the earlier branch would win.
                String item = menuDialog.getItem(position);
                if (TextUtils.equals(item, getContext().getString(R.string.atm_chat_files_save_to_alicould_drive))) {
                    onSaveToCloudDrive();

                } else if (TextUtils.equals(item, getContext().getString(R.string.common_save))) {
                    //保存到本地
                    checkSaveToPhone();

                } else if(TextUtils.equals(item, getContext().getString(R.string.alicloud_driver_preview_image_forward))) {
                    forward();
                } else if (TextUtils.equals(item, getContext().getString(R.string.atm_chat_action_recall))) {
                    recall();
                } else if (TextUtils.equals(item, "Delete(Debug)")) {
                    // The debug delete goes through the ImContextFactory message service, unlike
                    // the normal delete below, which calls ImEngine with the message and
                    // conversation ids.
                    ImContextFactory.getInstance().with().getMessageService().deleteMessage(mMessage, null);
                } else if (TextUtils.equals(item, "ReLoad(Debug)")) {
                    PresenterBusinessCard.getInstance().clearFbBizCardCache(mMessage.getCacheId());
                } else if (TextUtils.equals(item, mContext.getString(R.string.aliwx_del_message))) {
                    ImEngine.with().getImMessageService().deleteMessage(mMessage.getId(), mMessage.getConversationId());
                    // The deletion is tracked as a "Delete Message" click carrying the message id
                    // and its raw content.
                    TrackMap map = new TrackMap("msgId", mMessage.getId());
                    map.addMap("content", mMessage.getMessageElement().content());
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Delete Message", map);
                }
            }
        });
        menuDialog.show();

    }

    /**
     * Forwarding is offered unless ImSettingsUtils reports that sending IM messages must be
     * avoided.
     */
    protected boolean supportForward(){
        return !ImSettingsUtils.checkAvoidSendImMessage();
    }

    /**
     * Always true here; being protected, it lets a subclass hide the Save entry.
     */
    protected boolean supportSaveToPhone(){
        return true;
    }

    protected boolean supportSaveToCloudDrive() {
        return AtmFileUtils.isEnableFilesSaveToAliCloudDrive();
    }

    /**
     * Nothing happens without a message; otherwise MessageToCloudDiskTask receives the message
     * together with the current login id.
     */
    protected void onSaveToCloudDrive() {
        if (mMessage != null) {
            MessageToCloudDiskTask.saveToCloud(getContext(), mMessage, mSelfLoginId);
        }
    }

    /**
     * The permission request is made only when the context is a ParentBaseActivity. Any other
     * context, or a denied or never-ask-again answer, leaves the tap without effect. A grant calls
     * onSaveToPhone(false), so the success toast is shown rather than a preview.
     */
    private void checkSaveToPhone(){
        if(mMessage == null){
            return;
        }
        if(mContext instanceof ParentBaseActivity){
            ((ParentBaseActivity)mContext).checkPermission(new OnPermissionResultListener() {
                @Override
                public void onSucceed(String[] strings) {
                    onSaveToPhone(false);
                }

                @Override
                public void onFailed(String[] strings) {

                }

                @Override
                public void onNotAskAgain(String[] strings) {

                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE");
        }

    }

    /**
     * Checks the write permission again so it stops before scheduling any work whenever access is
     * missing, whoever calls it.
     */
    protected void onSaveToPhone(final boolean preview) {

        //先检测写文件的权限是否有，避免执行下去
        if (ContextCompat.checkSelfPermission(mContext,
                "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // saveToFile runs as a job on the default async queue. An exception it throws goes to
        // showFailToast. Normal completion goes to the success callback, whose Boolean value is
        // ignored: preview true opens the preview, false shows the success toast.
        Async.on(new Job<Boolean>(){

            @Override
            public Boolean doJob() throws Exception {
                saveToFile();
                return null;
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                showFailToast();
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean aBoolean) {
                if (preview) {
                    preview();
                } else {
                    showSuccessToast();
                }
            }
        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * 转发
     */
    protected void forward() {
        if (mMessage == null) {
            return;
        }
        // Wraps only the message id and conversation id in a ForwardMessage for the presenter's
        // forwardCheckUser.
        final ForwardMessage message = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
        mPresenterChat.forwardCheckUser(message);
    }

    /**
     * 打开预览
     */
    protected void preview() {
    }

    /**
     * Empty hook, called when saveToFile throws during onSaveToPhone.
     */
    protected void showFailToast() {

    }

    /**
     * Empty hook, called after a save started from the menu, where preview is false.
     */
    protected void showSuccessToast() {

    }

    /**
     * Empty hook that onSaveToPhone runs inside its async job; throwing from it is how failure
     * reaches showFailToast.
     */
    protected void saveToFile() {

    }

}
