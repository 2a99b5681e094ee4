/*
 * Handles a network error. When the error code argument is "10", it shows a block-call toast and
 * moves on; otherwise it sends an ERROR event for the running meeting and then moves on. Both
 * branches end in state 15, tagged "NetErrorState".
 */
package com.alibaba.icbu.cloudmeeting.inner.control.state;

import android.alibaba.support.util.ToastUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.MeetingOperationUtil;

public class NetErrorState extends AbstractMeetingState {

    private static final String TAG = "ICBU-Meeting_NetError";
    private static final String BLOCK_ERROR_CODE = "10";

    @Override
    public void doAction(MeetingPresenter presenter) {
        // getErrorCode returns "" when the key is missing, so only an explicit "10" takes this
        // branch. This branch skips the ERROR event.
        if (TextUtils.equals(BLOCK_ERROR_CODE,getErrorCode())) {
            Context context = SourcingBase.getInstance().getApplicationContext();
            ToastUtil.showToastLong(context, R.string.asc_meeting_block_call_tips);
            enterState(15,presenter,"NetErrorState");
            return;
        }

        //发生网络异常时，发送error信令
        StartMeetingParam runningMeetingParam = presenter.getCurRunningMeetingInfo();
        if (runningMeetingParam != null) {
            // The result callbacks only log and never change state.
            MeetingOperationUtil.sendEvent(runningMeetingParam.isCall, runningMeetingParam, AliYunMeetingEventEnum.ERROR, new MeetingOperationUtil.OnMeetingOperateResultListener() {
                @Override
                public void onSuccess(StartMeetingParam startMeetingParam) {
                    LogUtil.d(TAG, "发送error成功");
                }

                @Override
                public void onFail(int error, String errorMsg) {
                    LogUtil.d(TAG, "发送error错误");
                }
            });
        }
        // State 15 is entered right after the send starts, without waiting for its result. It is
        // also entered when there is no running meeting info.
        enterState(15,presenter,"NetErrorState");
    }

    public String getErrorCode() {
        if (args.containsKey("errorCode")) {
            return (String) args.get("errorCode");
        }
        return "";
    }

    /**
     * Unlike getErrorCode, there is no containsKey fallback here. The stored value is cast to
     * String.
     */
    public String getErrorMsg() {
        return (String) args.get("errorMsg");
    }
}
