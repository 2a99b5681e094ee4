/*
 * Reacts to the outcome of starting a meeting from the chat screen. On success it decides whether
 * the camera opens and joins through AliYunSdkHelper. On failure it shows a toast. In both the
 * success case and error code 1, it hides the floating meeting entrance on the viewer.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.support.util.ToastUtil;
import android.app.Activity;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.AliYunSdkHelper;
import com.alibaba.icbu.cloudmeeting.inner.utils.MeetingOperationUtil;

class MeetingStartListener implements MeetingOperationUtil.OnMeetingOperateResultListener {

    final ChattingFragment.ChatMessageViewer viewer;

    MeetingStartListener(ChattingFragment.ChatMessageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // Both callbacks stop when the fragment is no longer attached, so there is no toast or
        // join after the chat screen has gone.
        final Activity activity = viewer.fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Error code 1 gets its own toast and also hides the floating entrance; every other code
        // gets the generic tip and leaves the entrance as it is.
        if (errorCode == 1) {
            // The toast uses the application context, not the fragment's activity.
            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(),
                    R.string.asc_meeting_call_was_ended);
            viewer.showFloatMeetingEntrance(false, null);
        } else {
            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(),
                    R.string.messenger_businesscard_tips_unknow);
        }
    }

    @Override
    public void onSuccess(StartMeetingParam params) {
        final Activity activity = viewer.fragment.getActivity();
        if (activity == null) {
            return;
        }
        // The camera opens only when meetingType equals the VIDEO enum's name. Any other value,
        // including null, gives false.
        params.openCamera = AliYunMeetingTypeEnum.VIDEO.getName().equals(params.meetingType);

        AliYunSdkHelper.joinMeeting(SourcingBase.getInstance().getApplicationContext(), params, false);
        viewer.showFloatMeetingEntrance(false, null);
    }
}
