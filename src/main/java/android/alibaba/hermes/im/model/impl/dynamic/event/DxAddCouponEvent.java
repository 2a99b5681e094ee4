/*
 * Claims a promotion coupon when a card is tapped. onSend reads spreadId from actionParams in the
 * first event payload, finds the hosting activity, and starts the claim only if that activity is a
 * ParentBaseActivity. asyncApplyPromotionCoupon shows a loading dialog and runs the claim request
 * on a network thread. Both the success and error callbacks dismiss the dialog, ask the card to
 * re-fetch itself and show a toast. Only the success callback records a tracking event.
 */
package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.ApplyPromotionCoupon;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.event.FbEventData;

/**
 * 领取券事件:spreadId
 */
public class DxAddCouponEvent extends DxCardBusinessEventFactory.IDxCardBusinessEvent {
    @Override
    public void onSend(IInputPluginView.OnChildInputViewAction action, ImMessage message, FbEventData fbEventData) {
        // A missing, empty or non-JSONObject payload ends the event silently. The same happens
        // below for missing actionParams or an empty spreadId, so no dialog or request is started.
        if (fbEventData.data == null || fbEventData.data.length == 0 || !(fbEventData.data[0] instanceof JSONObject)) {
            return;
        }
        JSONObject jsonObject = (JSONObject) fbEventData.data[0];
        JSONObject actionObj = jsonObject.getJSONObject("actionParams");
        if(actionObj == null){
            return ;
        }
        String spreadId = actionObj.getString("spreadId");
        if(TextUtils.isEmpty(spreadId)){
            return ;
        }
        Activity activity = DxCardBusinessEventFactory.getActivity(action,fbEventData.view);
        // Other activity types are ignored, because the loading dialog calls below need a
        // ParentBaseActivity.
        if (activity instanceof ParentBaseActivity){
            asyncApplyPromotionCoupon((ParentBaseActivity)activity,spreadId,message);
        }
    }

    private void asyncApplyPromotionCoupon(final ParentBaseActivity activity,final String spreadId, final ImMessage message){
        // The dialog is shown before the job is queued, and each of the two callbacks dismisses
        // it.
        activity.showDialogLoading();
        Async.on(activity, new Job<ApplyPromotionCoupon>() {
            @Override
            public ApplyPromotionCoupon doJob() throws Exception {
                return BizChat.getInstance().applyPromotionCoupon(spreadId);
            }
        }).success(new Success<ApplyPromotionCoupon>() {
            @Override
            public void result(ApplyPromotionCoupon result) {
                // A destroyed activity skips everything in this callback, including the dismiss,
                // the card refresh, the toast and tracking.
                if(activity.isDestroyed()){
                    return;
                }
                activity.dismissDialogLoading();
                // The card is refreshed before the outcome is checked, so it redraws on both a
                // successful and a failed claim.
                refreshCard(message);
                // A null result or a false mtopSuccess shows the failure toast. The tracking event
                // below is sent after either toast.
                if(result != null && result.mtopSuccess) {
                    ToastUtil.showToastMessage(activity, activity.getString(R.string.common_success));
                }else{
                    ToastUtil.showToastMessage(activity, activity.getString(R.string.common_failed));
                }
                // cardType is a fixed value, and cardUrl is the message element's content.
                TrackMap trackMap = new TrackMap("cardType", "2006")
                    .addMap("spreadId",spreadId).addMap("cardUrl",message.getMessageElement().content());
                BusinessTrackInterface.getInstance().onCustomEvent("dynamiccard_apply_coupon_success",trackMap);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception ex) {
                // A thrown failure gets the same dismissal, refresh and failure toast as a failed
                // result, but no tracking event.
                if(activity.isDestroyed()){
                    return;
                }
                activity.dismissDialogLoading();
                refreshCard(message);
                ToastUtil.showToastMessage(activity,activity.getString(R.string.common_failed));
            }
        }).fireNetworkAsync();
    }
}
