/*
 * Supplies the shared title-bar behaviour for the conversation list. Subclasses implement the
 * abstract hooks for building the action bar, skinning, resume handling and IM connection or
 * suspend events, while this class provides two confirm-then-submit flows. Mark-all-read and
 * delete-all each show a confirmation dialog; on confirm they show a waiting dialog and hand the
 * account to the shared QnConversationContorller. The waiting dialog lives in one field that
 * showWaitingDialog creates on demand and hideWaitingDialog clears, so one title holds at most one
 * instance.
 */
package com.taobao.qianniu.module.im.ui.openim.conversation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.login.YWLoginState;
import com.taobao.qianniu.module.im.controller.OpenIMController;
import com.taobao.qianniu.module.im.controller.QnConversationContorller;
import com.taobao.qianniu.module.im.event.YWAccountEvent;
import com.taobao.qianniu.module.im.ui.openim.OpenImCustomAssist;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.qui.component.CoAlertDialog;

public abstract class AbsConversationTitle extends OpenImCustomAssist {

    private static final String sTAG = "AbsConversationTitle";
    /**
     * One controller per title instance, used by the base flows and by subclasses to submit
     * mark-read and delete-all requests.
     */
    QnConversationContorller mQnConversationContorller = new QnConversationContorller();
    /**
     * Null until first needed, and reset to null whenever it is hidden or dismissed, so the next
     * request builds a fresh dialog.
     */
    private ProgressDialog waitingDialog;

    public AbsConversationTitle(Fragment fragment) {
        super(fragment);
    }

    public abstract void setArguments(String accountId, int showType);

    public abstract void initActionBar(ActionBar actionBar);

    public abstract void resetPopupMenuResource();

    public abstract void registerSkinModuleProxy();

    public abstract void onResume();

    public abstract void eServiceEvent(OpenIMController.EServiceEvent event);

    public abstract void wwSuspendChangedEvent(YWAccountEvent event);

    public abstract void setSuspendStatus(boolean isSuspend);

    public abstract void ywConnectionChangeEvent(String accountId, YWLoginState state);

    public void alertMarkAllRead() {
        // The network and online check runs before any dialog is built; when it fails, this method
        // shows nothing itself.
        if (CommonHelper.checkNetworkAndWWOnlineStatus(true, getAccountId())) {
            Activity activity = getActivity();
            // A detached or finishing activity cannot host a dialog, so the flow stops without
            // prompting.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new CoAlertDialog.Builder(activity).setTitle(R.string.msg_readed_flag)
                    .setMessage(R.string.ww_mark_all_read_tips).setPositiveButton(R.string.continue_str, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The waiting dialog goes up before the submit so progress is visible; the
                    // account id is read at click time, not when the dialog was built.
                    showWaitingDialog();
                    mQnConversationContorller.submitMarkAccountRead(getAccountId());
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    protected void showWaitingDialog() {
        // Created only once and only while an activity is attached; the dismiss listener routes
        // every dismissal through hideWaitingDialog, so the field is cleared however the dialog
        // closes.
        if (waitingDialog == null && getActivity() != null) {
            waitingDialog = DialogUtil.initProgressDialog(getActivity(), R.string.pls_waite);
            waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideWaitingDialog();
                }
            });
        }
        // Showing is skipped when the dialog is already visible or the activity is gone or
        // finishing; an exception from show is logged rather than propagated.
        if (waitingDialog != null && !waitingDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            try {
                waitingDialog.show();
            } catch (Exception e) {
                LogUtil.w(sTAG, "showDialog()", e);
            }
        }
    }

    public void hideWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            // cancel also triggers the dismiss listener, which calls back into this method; on
            // that second pass the checks fail and it only assigns null again.
            waitingDialog.cancel();
        }
        waitingDialog = null;
    }

    public void deleteAllSession(final String accountId) {
        // getActivity() is dereferenced for the button labels, so an attached activity is a
        // precondition here; accountId comes from the caller rather than being read on click.
        new CoAlertDialog.Builder(getActivity()).setTitle(R.string.clear_all_conversation_titel).setMessage(R.string.clear_all_conversation_tip).setPositiveButton(getActivity().getString(R.string.aliyw_common_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showWaitingDialog();
                mQnConversationContorller.submitDeleteAllSession(accountId);
            }
        }).setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
}
