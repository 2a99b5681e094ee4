/*
 * Thin layer over the AMP group and account services taken from the IM kit, turning their listener
 * callbacks into IWxCallback calls. The constructor gets the group service from the kit's AMP
 * manager and builds an account info service on the same manager. updateGroupUser, addGroupUser
 * and asyncFetchContactsInfoBatchByNicks forward their arguments and relay success or failure, and
 * each skips the callback when it is null. The static helpers pass the sub-contact group lookup to
 * TribeSupportPresenter and show a one-button alert dialog.
 */
package com.alibaba.taobaotribe.ui;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.tribe.TribeSupportPresenter;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.listener.MessageAccountInfoHook;
import com.taobao.tao.amp.listener.ProgressMessageAccountInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.service.MessageAccountInfoServie;
import com.taobao.tao.amp.service.MessageGroupService;

import java.util.List;
import java.util.Map;

public class TbTribePresenter{

    private MessageGroupService mGroupService;
    private MessageAccountInfoServie mMessageAccountInfoServie;

    static {
        ReportUtil.by(1786134611);
    }

    public TbTribePresenter(YWIMKit imKit){
        // Both services use the AMP manager instance returned by the kit's AMP SDK bridge.
        mGroupService = ((AmpManager) imKit.getAmpSdkBridge().getAmpSdkMgrInstance()).getGroupService();
        mMessageAccountInfoServie = new MessageAccountInfoServie((AmpManager)imKit.getAmpSdkBridge().getAmpSdkMgrInstance());
    }

    public static IGroup getSubContactGroup(final YWIMKit imKit){
       // Passes the call through with the kit's IM core.
       return TribeSupportPresenter.getSubContactGroup(imKit.getIMCore());
    }

    public void updateGroupUser(final Context context,
                                long currentUser, String ccode, String mAcdmIdntt, final IWxCallback callback) {
       // Only the ccode, user id and mAcdmIdntt are passed; the other fields of the member update
       // go as null.
       mGroupService.updateGroupMember(ccode, currentUser, null, null, mAcdmIdntt, null, new MessageGroupOperationListener() {
            @Override
            public void onGroupOperationSuccess(int totalMessageCount, MessageGroupOperation operation) {
                if (callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onGroupOperationFailed(final int code, String msg, MessageGroupOperation operation) {
                // Failure is logged and shown as a toast with the server message before the
                // callback hears of it, so context must still be able to show a toast.
                WxLog.e("hj", "updateGroupUser " + code + " " + msg);
                IMNotificationUtils.getInstance().showToast(context,msg);
                if (callback != null){
                    callback.onError(code, msg);
                }
            }
        });
    }

    public void asyncFetchContactsInfoBatchByNicks(final List<String> nicks, final Constants.ChannelType channelType, final IWxCallback callback) {
        mMessageAccountInfoServie.fetchContactsByNicks(nicks, channelType, new ProgressMessageAccountInfoListener() {

            // Progress and single-contact results are ignored; only the batch result or a failure
            // reaches the callback.
            @Override
            public void onProgress(int totalSize, int index) {

            }

            @Override
            public void onGetAccountInfoSuccess(Contact contact) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onGetBatchAccountInfoSuccess(
                    Map<String, Contact> accountInfoBatch) {
                if (callback != null){
                    // The whole result map is passed as the single success argument.
                    callback.onSuccess(accountInfoBatch);
                }

            }

            @Override
            public void onGetAccountInfoFailed(String message) {
                if (callback != null){
                    // The error code is always 0 because this listener reports only a message.
                    callback.onError(0, message);
                }

            }

            @Override
            public MessageAccountInfoHook getAccountInfoHook() {
                // No hook is supplied for the account info request.
                return null;
            }
        });
    }

    /**
     * 添加成员
     *
     * @param ccode
     * @param contactIngroups
     */
    public void addGroupUser(final String ccode, final List<ContactInGroup> contactIngroups, final IWxCallback callback) {
        mGroupService.addGroupMembers(ccode, contactIngroups, new MessageGroupOperationListener() {

            @Override
            public void onGroupOperationSuccess(int totalMessageCount, MessageGroupOperation operation) {
                if (callback != null){
                    // Success passes the listener's totalMessageCount to the callback.
                    callback.onSuccess(totalMessageCount);
                }
            }

            @Override
            public void onGroupOperationFailed(final int code, String msg, MessageGroupOperation operation) {
                if (callback != null){
                    callback.onError(code, msg);
                }
            }
        });
    }

    public static void showConfirmDialog(Context context, String content) {
        // The dialog has only an OK button, which just dismisses it.
        final CoAlertDialog alertDialog = new CoAlertDialog.Builder(context)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage(content)
        .setPositiveButton(R.string.qui_alert_ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface di, int i) {
                di.dismiss();
            }
        }).create();
        // Touching outside does not close it, so the user must press OK.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
