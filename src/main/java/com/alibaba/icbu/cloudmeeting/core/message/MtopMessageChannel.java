/*
 * Polls the meeting status from the server while a meeting is active and turns status changes into
 * meeting signals. onMeetingStart calls start, which issues an async query; each reply, success or
 * failure, schedules mQueryRunnable again after 2000 ms, and the runnable queries again while the
 * account id and meeting code are set. stop cancels the pending runnable, clears those fields and
 * bumps mQueryGeneration so any reply already in flight is ignored. init must run first, since it
 * fills the table mapping server statuses to event names.
 */
package com.alibaba.icbu.cloudmeeting.core.message;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi_ApiWorker;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.MeetingStatus;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 主动轮询方式
 */
public class MtopMessageChannel extends MessageChannel {
    private static final String TAG = "ICBU-Meeting_MtopChannel";

    /**
     * Delay in milliseconds from one reply to the next request, so each cycle takes 2000 ms plus
     * the request's own duration.
     */
    private final long mQueryInterval = 2000L;

    // 会议api
    private final MeetingApi mMeetingApi = new MeetingApi_ApiWorker();

    /**
     * Guards start so a second meeting start is ignored until stop runs.
     */
    private boolean mBeStart = false;

    private final Handler mHandler;

    /**
     * Server status to event name; "created" has no entry, so that status produces no signal and
     * polling just continues.
     */
    private final Map<String, String> mStatusMap = new HashMap<>();

    private static final String STATUS_CREATED = "created";
    private static final String STATUS_CANCELLED = "cancelled";
    private static final String STATUS_DECLINED = "declined";
    private static final String STATUS_ANSWERED = "answered";
    private static final String STATUS_BUSY = "busy";
    private static final String STATUS_ERROR = "error";

    private String mSelfAliId;
    private String mMeetingCode;

    // Bumped on stop(); replies from an earlier polling session are ignored.
    private int mQueryGeneration = 0;

    @Override
    public void send(String contactAliId, MeetingSignalData meetingSignalData) {

    }

    public MtopMessageChannel(MessageConfig messageConfig) {
        super(messageConfig);
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void queryMeetingStatus(final String selfAliId, final String meetingCode) {
        // Captures the session number at call time; the callbacks compare against it to tell
        // whether stop ran meanwhile.
        final int generation = mQueryGeneration;
        Async.on(new Job<MeetingStatus>() {

            @Override
            public MeetingStatus doJob() throws Exception {
                MtopResponseWrapper responseWrapper = mMeetingApi.queryMeetingStatus(selfAliId, meetingCode);
                // A failed call or a missing status object is thrown so it lands in the error
                // callback and is retried.
                if (responseWrapper == null || !responseWrapper.isApiSuccess()) {
                    throw new HttpException("network error");
                }
                MeetingStatus status = responseWrapper.parseResponseFromDataKeyAsObject("object", MeetingStatus.class);
                if (status != null) {
                    return status;
                } else {
                    throw new MtopException("status is null");
                }
            }
        }).success(status -> {
            // Example: a request starts under generation 0, stop raises it to 1, then the reply
            // arrives; 0 differs from 1, so it neither notifies nor reschedules and the loop ends.
            if (generation != mQueryGeneration) {
                return;
            }
            LogUtil.d(TAG, "轮询结果：" + status.status);
            String event = mStatusMap.get(status.status);
            // Statuses without a mapping skip notification but are still rescheduled below.
            if (!TextUtils.isEmpty(event)) {
                MeetingSignalData meetingSignalData = new MeetingSignalData();
                meetingSignalData.meetingEvent = event;
                meetingSignalData.meetingType = status.meetingType;
                meetingSignalData.meetingCode = status.meetingCode;
                // The status's contactAliId goes to aliId and its aliId to contactAliId.
                meetingSignalData.aliId = status.contactAliId;
                meetingSignalData.contactAliId = status.aliId;
                meetingSignalData.timestamp = status.timestamp;
                meetingSignalData.meetingServer = status.meetingServer;
                notifyNewMsg(meetingSignalData, "mtop");
            }
            mHandler.postDelayed(mQueryRunnable, mQueryInterval);
        }).error(e -> {
            // Failures are retried at the same interval, but only within the current session.
            if (generation == mQueryGeneration) {
                mHandler.postDelayed(mQueryRunnable, mQueryInterval);
            }
        })
        .fireNetworkAsync();
    }

    private final Runnable mQueryRunnable = new Runnable() {
        @Override
        public void run() {
            // After stop() clears these, this check skips the query and ends the loop.
            if (mMeetingCode == null || mSelfAliId == null) {
                // 直接略过
                return;
            }
            queryMeetingStatus(mSelfAliId, mMeetingCode);
        }
    };

    @Override
    public void init() {
        mStatusMap.put(STATUS_CANCELLED, AliYunMeetingEventEnum.CANCELLED.getEventName());
        mStatusMap.put(STATUS_DECLINED, AliYunMeetingEventEnum.DECLINED.getEventName());
        mStatusMap.put(STATUS_ERROR, AliYunMeetingEventEnum.ERROR.getEventName());
        mStatusMap.put(STATUS_BUSY, AliYunMeetingEventEnum.BUSY.getEventName());
        mStatusMap.put(STATUS_ANSWERED, AliYunMeetingEventEnum.SUCCESS_JOINED.getEventName());
    }

    @Override
    public void onMeetingEnd(String meetingCode) {
        super.onMeetingEnd(meetingCode);
        stop();
        LogUtil.d(TAG, "结束轮询");
    }

    @Override
    public void onMeetingStart(String meetingCode) {
        super.onMeetingStart(meetingCode);
        // Uses the configured account id; the meeting code decides which meeting is polled.
        start(mMessageConfig.aliId, meetingCode);
        LogUtil.d(TAG, "开启轮询");
    }

    public void start(String selfAliId, String meetingCode) {
        if (mBeStart) {
            return;
        }
        mBeStart = true;

        mSelfAliId = selfAliId;
        mMeetingCode = meetingCode;

        queryMeetingStatus(selfAliId, meetingCode);
    }

    public void stop() {
        if (!mBeStart) {
            return;
        }
        // Removing the callback stops a scheduled query, and the generation bump covers one
        // already running.
        mHandler.removeCallbacks(mQueryRunnable);
        mQueryGeneration++;
        mSelfAliId = null;
        mMeetingCode = null;
        mBeStart = false;
    }
}
