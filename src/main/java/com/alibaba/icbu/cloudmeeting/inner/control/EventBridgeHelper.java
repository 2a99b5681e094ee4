/*
 * Holds the meeting data that outgoing meeting events are reported with, and defers any event
 * requested before that data exists. pendingSendBridgeEvent either sends at once or queues a
 * runnable. The updateBridgeData overloads that take meeting parameters build the data, then run
 * and clear the queue, so queued sends read the new data. The queue is guarded by a static lock,
 * which is therefore shared by every helper instance.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.mtop.PriveTecMtopManager;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.AliYunSdkHelper;

import java.util.LinkedList;
import java.util.List;

public class EventBridgeHelper{
    /**
     * Created lazily on the first deferred send, and nulled only when updateBridgeData gets a null
     * MeetingOpenParam.
     */
    private List<Runnable> mPendingPostList;
    private static final Object PENDING_LOCK = new Object[0];

    private EventBridgeData mBridgeData;

    /** 桥接数据就绪后再发送event，未就绪时先挂起 */
    public void pendingSendBridgeEvent(final AliYunMeetingEventEnum event, final boolean isCaller) {
        this.pendingSendBridgeEvent(event,isCaller,null);
    }

    /**
     * The optional runnable runs just before the send, so both run now or both run later; the
     * wrapped send reads mBridgeData when it runs, not when it is queued.
     */
    public void pendingSendBridgeEvent(final AliYunMeetingEventEnum event, final boolean isCaller,final Runnable runnable) {
        Runnable runnable1 =  new Runnable() {
            @Override
            public void run() {
                if(runnable != null){
                    runnable.run();
                }
                PriveTecMtopManager.sendMeetingEvent(mBridgeData, event,isCaller,null);
            }
        };
        if (mBridgeData != null) {
            runnable1.run();
        } else {
            synchronized (PENDING_LOCK) {
                if (mPendingPostList == null) {
                    mPendingPostList = new LinkedList<>();
                }
                mPendingPostList.add(runnable1);
            }
        }
    }


    public void updateBridgeData(AliYunSdkHelper.MeetingOpenParam aliYunMeetingParam) {
        // A null parameter discards all queued sends and leaves mBridgeData unchanged.
        if (aliYunMeetingParam == null) {
            synchronized (PENDING_LOCK) {
                if(mPendingPostList != null) {
                    mPendingPostList.clear();
                    mPendingPostList = null;
                }
            }
            return;
        }
        mBridgeData = new EventBridgeData();
        mBridgeData.meetingCode = aliYunMeetingParam.meetingCode;
        mBridgeData.aliYunMeetingType = aliYunMeetingParam.meetingType;
        mBridgeData.meetingUUID = aliYunMeetingParam.meetingUUID;
        mBridgeData.memberUuid = aliYunMeetingParam.memberUUID;
        // Stamped with the current epoch milliseconds at update time, not at send time.
        mBridgeData.createTime = String.valueOf(System.currentTimeMillis());
        mBridgeData.clientAppId = aliYunMeetingParam.clientAppId;
        mBridgeData.toLoginId = aliYunMeetingParam.targetUserId;
        mBridgeData.currentLoginId = aliYunMeetingParam.currentUserId;
        mBridgeData.meetingSourcingFrom = aliYunMeetingParam.source;
        mBridgeData.contentId = aliYunMeetingParam.contentId;
        mBridgeData.meetingRelatedCardUrl = aliYunMeetingParam.meetingRelatedCardUrl;
        // Flushing comes after mBridgeData is assigned so the queued sends see it; the list is
        // cleared, not nulled, and later sends skip it because the data is now set.
        synchronized (PENDING_LOCK) {
            if(mPendingPostList != null){
                for (Runnable runnable : mPendingPostList) {
                    runnable.run();
                }
                mPendingPostList.clear();
            }
        }

    }
    public void updateBridgeData(StartMeetingParam aliYunMeetingParam) {
        mBridgeData = new EventBridgeData();
        mBridgeData.aliYunMeetingType = aliYunMeetingParam.meetingType;
        // Only the subtype-specific fields are copied: a RunningMeetingParam supplies the member
        // and app ids, a JoinMeetingParam the meeting code and UUID, and any other
        // StartMeetingParam neither.
        if(aliYunMeetingParam instanceof RunningMeetingParam){
            mBridgeData.memberUuid = ((RunningMeetingParam) aliYunMeetingParam).memberUUID;
            mBridgeData.clientAppId = ((RunningMeetingParam) aliYunMeetingParam).clientAppId;
        }else if(aliYunMeetingParam instanceof JoinMeetingParam){
            mBridgeData.meetingCode = ((JoinMeetingParam) aliYunMeetingParam).meetingCode;
            mBridgeData.meetingUUID = ((JoinMeetingParam) aliYunMeetingParam).meetingUUID;
        }
        mBridgeData.createTime = String.valueOf(System.currentTimeMillis());
        mBridgeData.toLoginId = aliYunMeetingParam.getTargetId();
        mBridgeData.currentLoginId = aliYunMeetingParam.getSelfId();
        // The card parser, when present, writes its own card-related fields into the same data
        // before the queued sends run.
        if(aliYunMeetingParam.cardParamParse != null){
            aliYunMeetingParam.cardParamParse.setCardParams(mBridgeData);
        }
        synchronized (PENDING_LOCK) {
            if(mPendingPostList != null){
                for (Runnable runnable : mPendingPostList) {
                    runnable.run();
                }
                mPendingPostList.clear();
            }
        }

    }
    /**
     * Replaces the data outright without touching the queue; any send requested afterwards runs
     * immediately.
     */
    public void updateBridgeData(EventBridgeData eventBridgeData){
        mBridgeData = eventBridgeData;
    }

}
