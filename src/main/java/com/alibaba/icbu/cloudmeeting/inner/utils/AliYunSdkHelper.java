/*
 * Passes meeting start parameters and a camera choice on to AliYunUIOpenHelperActivity.start, and
 * defines a Parcelable bundle of meeting join data. The bundle is built from a join-meeting
 * response, and update() then sets the microphone, speaker and camera flags and the matching
 * meeting type. The bundle crosses Android component boundaries through a Parcel, so writeToParcel
 * and the Parcel constructor must handle the same fields in the same order.
 */
package com.alibaba.icbu.cloudmeeting.inner.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.pojo.JoinMeetingResponseData;
import com.alibaba.icbu.cloudmeeting.inner.ui.AliYunUIOpenHelperActivity;

import java.util.Random;

public class AliYunSdkHelper {

    public static void joinMeeting(Context context, StartMeetingParam startMeetingParam, boolean openCamera) {
        AliYunUIOpenHelperActivity.start(context, startMeetingParam, openCamera);
    }

    public static class MeetingOpenParam implements Parcelable {

        public String userId;
        public String meetingCode;
        public String meetingUUID;
        public String memberUUID;
        public String meetingAppId;
        public String meetingToken;
        public String meetingDomain;
        public String meetingType;
        public String meetingName;
        public String createTime;
        public String clientAppId;
        public String currentUserId;
        public String targetUserId;
        public boolean openCamera;
        public boolean openSpeaker;
        public boolean openMicrophone;

        public String source;
        public String contentId;
        public String meetingRelatedCardUrl;

        /**
         * A response with no object returns at once, leaving every string field null and every
         * flag false.
         */
        public MeetingOpenParam(JoinMeetingResponseData joinMeetingResponseData) {
            if (joinMeetingResponseData.getObject() == null) {
                return;
            }
            this.meetingAppId = joinMeetingResponseData.getObject().getMeetingAppId();
            this.meetingCode = joinMeetingResponseData.getObject().getMeetingCode();
            this.meetingDomain = joinMeetingResponseData.getObject().getMeetingDomain();
            this.meetingToken = joinMeetingResponseData.getObject().getMeetingToken();
            this.meetingUUID = joinMeetingResponseData.getObject().getMeetingUUID();
            this.clientAppId = joinMeetingResponseData.getObject().getClientAppId();
            // Member UUID and user id both come from the first entry of the response's user info
            // list; any later entries are ignored.
            this.memberUUID = joinMeetingResponseData.getObject().getMeetingUserInfoList().get(0).getMemberUUID();
            this.userId = joinMeetingResponseData.getObject().getMeetingUserInfoList().get(0).getUserId();

            // No constructor step has set the openCamera field yet, so it still holds its default
            // false here and meetingType starts as the voice type until update() recomputes it.
            this.meetingType = (openCamera ? AliYunMeetingTypeEnum.VIDEO : AliYunMeetingTypeEnum.VOICE).getName();
            // The name is the literal prefix plus a random int, which can be negative, giving for
            // example "meetingName-42".
            this.meetingName = "meetingName" + new Random().nextInt();
            // Creation time is stored as the epoch milliseconds in decimal text.
            this.createTime = String.valueOf(System.currentTimeMillis());

        }

        /**
         * Sets the three device flags and derives meetingType from the camera flag.
         */
        public void update(boolean openMicrophone,boolean openSpeaker,boolean openCamera){
            this.openMicrophone = openMicrophone;
            this.openSpeaker = openSpeaker;
            this.openCamera = openCamera;
            this.meetingType = (openCamera ? AliYunMeetingTypeEnum.VIDEO : AliYunMeetingTypeEnum.VOICE).getName();
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; moving, adding or removing
         * a field on only one side shifts every later read onto the wrong value.
         */
        protected MeetingOpenParam(Parcel in) {
            userId = in.readString();
            meetingCode = in.readString();
            meetingUUID = in.readString();
            memberUUID = in.readString();
            meetingAppId = in.readString();
            meetingToken = in.readString();
            meetingDomain = in.readString();
            meetingType = in.readString();
            meetingName = in.readString();
            createTime = in.readString();
            clientAppId = in.readString();
            currentUserId = in.readString();
            targetUserId = in.readString();
            // Each flag comes back from one byte, where any nonzero value means true, so 0x01
            // becomes true and 0x00 becomes false.
            openCamera = in.readByte() != 0x00;
            openSpeaker = in.readByte() != 0x00;
            openMicrophone = in.readByte() != 0x00;
            source = in.readString();
            contentId = in.readString();
            meetingRelatedCardUrl = in.readString();
        }

        @Override
        public int describeContents() {
            // Zero means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(meetingCode);
            dest.writeString(meetingUUID);
            dest.writeString(memberUUID);
            dest.writeString(meetingAppId);
            dest.writeString(meetingToken);
            dest.writeString(meetingDomain);
            dest.writeString(meetingType);
            dest.writeString(meetingName);
            dest.writeString(createTime);
            dest.writeString(clientAppId);
            dest.writeString(currentUserId);
            dest.writeString(targetUserId);
            // Booleans are written as single bytes, 0x01 for true and 0x00 for false, which the
            // Parcel constructor reads back in the same order.
            dest.writeByte((byte) (openCamera ? 0x01 : 0x00));
            dest.writeByte((byte) (openSpeaker ? 0x01 : 0x00));
            dest.writeByte((byte) (openMicrophone ? 0x01 : 0x00));
            dest.writeString(source);
            dest.writeString(contentId);
            dest.writeString(meetingRelatedCardUrl);
        }

        /**
         * Android finds this static field by the name CREATOR to rebuild instances from a Parcel
         * and to allocate typed arrays of them.
         */
        @SuppressWarnings("unused")
        public static final Parcelable.Creator<MeetingOpenParam> CREATOR = new Parcelable.Creator<MeetingOpenParam>() {
            @Override
            public MeetingOpenParam createFromParcel(Parcel in) {
                return new MeetingOpenParam(in);
            }

            @Override
            public MeetingOpenParam[] newArray(int size) {
                return new MeetingOpenParam[size];
            }
        };
    }

}
