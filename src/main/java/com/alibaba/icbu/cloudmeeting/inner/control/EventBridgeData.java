/*
 * Carries the identifiers of one meeting between components as an Android Parcelable.
 * writeToParcel writes thirteen nullable string fields, and the Parcel constructor reads them back
 * in the same fixed order. CREATOR lets intents and parcels rebuild the object, and there is no
 * logic beyond this copying.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import android.os.Parcel;
import android.os.Parcelable;

public class EventBridgeData implements Parcelable{
    public String meetingName;
    public String createTime;
    public String memberUuid;
    public String aliYunMeetingType;
    public String meetingCode;
    public String aliYunMeetingEvent;
    public String toLoginId;
    public String clientAppId;
    public String meetingUUID;
    public String meetingSourcingFrom;
    public String contentId;
    public String currentLoginId;

    public String meetingRelatedCardUrl;


    /**
     * Leaves every field null; callers fill the public fields directly.
     */
    public EventBridgeData(){

            }
    /**
     * Reads the strings in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one place but not the other shifts every later value into the wrong
     * field.
     */
    protected EventBridgeData(Parcel in) {
        meetingName = in.readString();
        createTime = in.readString();
        memberUuid = in.readString();
        aliYunMeetingType = in.readString();
        meetingCode = in.readString();
        aliYunMeetingEvent = in.readString();
        toLoginId = in.readString();
        clientAppId = in.readString();
        meetingUUID = in.readString();
        meetingSourcingFrom = in.readString();
        contentId = in.readString();
        currentLoginId = in.readString();
        meetingRelatedCardUrl = in.readString();
    }

    public static final Creator<EventBridgeData> CREATOR = new Creator<EventBridgeData>() {
        @Override
        public EventBridgeData createFromParcel(Parcel in) {
            return new EventBridgeData(in);
        }

        @Override
        public EventBridgeData[] newArray(int size) {
            return new EventBridgeData[size];
        }
    };

    @Override
    public int describeContents() {
        // All fields are plain strings, so no special content such as file descriptors is
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meetingName);
        dest.writeString(createTime);
        dest.writeString(memberUuid);
        dest.writeString(aliYunMeetingType);
        dest.writeString(meetingCode);
        dest.writeString(aliYunMeetingEvent);
        dest.writeString(toLoginId);
        dest.writeString(clientAppId);
        dest.writeString(meetingUUID);
        dest.writeString(meetingSourcingFrom);
        dest.writeString(contentId);
        dest.writeString(currentLoginId);
        dest.writeString(meetingRelatedCardUrl);
    }
}
