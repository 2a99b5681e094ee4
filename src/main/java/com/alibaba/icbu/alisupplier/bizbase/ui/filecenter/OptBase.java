/*
 * Base of each file-center operation run inside FileCenterGuideActivity. A subclass starts its
 * work in action, usually shows a progress dialog, and receives controller results through MsgBus.
 * The constructor registers it on that bus unless openMsgBus returns false. It ends through
 * callResultAndFinish or callErrorAndFinish, which set the activity result, finish the activity,
 * run the two finish hooks around finish and unregister from the bus. Cancelling the waiting
 * dialog also ends the operation with an error.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

class OptBase {
    private Activity activity;
    private long userId;
    /**
     * 成功、失败后都要回调
     */
    private boolean hasResp;

    protected Bundle bundle;
    private ProgressDialog progressDialog;
    private String uniqueId;

    protected FileCenterControllerGuide fileCenterControllerGuide;

    /**
     * Registration runs in this constructor before any subclass field is assigned, so a subclass's
     * openMsgBus must not depend on its own fields.
     */
    public OptBase(Activity activity, long userId, Bundle bundle, boolean hasResp,FileCenterControllerGuide fileCenterControllerGuide) {
        this.activity = activity;
        this.userId = userId;
        this.bundle = bundle;
        this.hasResp = hasResp;
        this.fileCenterControllerGuide = fileCenterControllerGuide;
        if (openMsgBus()) {
            MsgBus.register(this);
        }
    }

    public long getUserId() {
        return userId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    protected String getUniqueId() {
        return uniqueId;
    }

    protected void showToast(int msgId) {
        ToastUtils.showShort(AppContext.getInstance().getContext(), msgId);
    }

    protected void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), msg);
        }
    }

    /**
     * With hasResp false the activity just finishes and no RESPONSE extra is set.
     */
    protected void callResultAndFinish(String data) {
        if (hasResp) {
            finishActivity(data);
        } else {
            finishActivity();
        }
    }

    /**
     * The error payload is JSON such as {"error":"-1","fail":"..."}, and an empty or null message
     * is replaced by the op_failed string. The result code is still RESULT_OK, so callers tell
     * errors apart by the error field.
     */
    protected void callErrorAndFinish(String error) {
        if (hasResp) {
            JSONObject json = new JSONObject();
            try {
                json.put("error", "-1");
                json.put("fail", TextUtils.isEmpty(error) ? AppContext.getInstance().getContext().getString(R.string.op_failed) : error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finishActivity(json.toString());
        } else {
            finishActivity();
        }
    }

    protected boolean openMsgBus() {
        return true;
    }

    protected void action() {
    }

    protected void onActivityFinish() {

    }

    protected void onPostActivityFinish() {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Does nothing once the activity is finishing; otherwise it cancels a visible dialog and drops
     * the reference.
     */
    protected void hideProgressDialog() {
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * A msgId of zero or below gives a dialog without a message. Back cancels it, an outside touch
     * does not, and any dismissal ends the operation through onCancelWaitingDialog.
     */
    protected void showProgressDialog(int msgId) {
        if (msgId > 0) {
            progressDialog = DialogUtil.initProgressDialog(activity, msgId);
        } else {
            progressDialog = DialogUtil.initProgressDialog(activity, null);
        }
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onCancelWaitingDialog();
            }
        });
    }


    /**
     * The isFinishing guard keeps a dismissal that comes after the operation has already finished
     * the activity from sending a second, cancel error.
     */
    protected void onCancelWaitingDialog() {
        if (activity.isFinishing()) {
            return;
        }
        callErrorAndFinish(AppContext.getInstance().getContext().getString(R.string.operator_canceled));
    }

    /**
     * onActivityFinish runs before finish so subclasses can stop their controllers, and
     * onPostActivityFinish runs after it. Unregistering comes last, and after it no further bus
     * events reach this operation.
     */
    protected void finishActivity(String response) {
        onActivityFinish();
        Intent intent = new Intent();
        intent.putExtra("RESPONSE", response);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        onPostActivityFinish();
        if (openMsgBus()) {
            MsgBus.unregister(this);
        }
    }

    /**
     * Same sequence as above, but no result is set.
     */
    protected void finishActivity() {
        onActivityFinish();
        activity.finish();
        onPostActivityFinish();
        if (openMsgBus()) {
            MsgBus.unregister(this);
        }
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    protected boolean hasSystemFeature(String feature) {
        return activity.getPackageManager().hasSystemFeature(feature);
    }

    protected Activity getActivity() {
        return activity;
    }
}
