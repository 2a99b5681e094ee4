/*
 * Turns a meeting push message, given as a URI string, into a MeetingSignalData and hands it to
 * the base channel through notifyNewMsg. The channel only receives: init and send do nothing. All
 * traffic arrives through onMeetingArrived or onMeetingNotification, which read each field from a
 * query parameter keyed by MessageConstants.
 */
package com.alibaba.icbu.privetec.core.message;

import android.net.Uri;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannel;
import com.alibaba.icbu.cloudmeeting.core.message.MessageConfig;

public class PushMessageChannel extends MessageChannel {
    public PushMessageChannel(MessageConfig config) {
        super(config);
    }

    @Override
    public void init() {
        //NOOP
    }

    @Override
    public void send(String meetingCode, MeetingSignalData data) {
        //NOOP
    }

    public void onMeetingArrived(String message, boolean isSelection) {
        Uri uri = Uri.parse(message);
        String aliId = uri.getQueryParameter(MessageConstants.PushConst.ALI_ID);
        // Messages without an aliId query parameter are dropped here; onMeetingNotification does
        // no such check itself.
        if (aliId == null) return;
        onMeetingNotification(message, isSelection);
    }

    public void onMeetingNotification(String message, boolean isSelection) {
        Uri uri = Uri.parse(message);
        MeetingSignalData data = new MeetingSignalData();
        data.aliId = uri.getQueryParameter(MessageConstants.PushConst.ALI_ID);
        data.contactAliId = uri.getQueryParameter(MessageConstants.KEY_CONTACT_ALI_ID);
        // The card URL gets an extra Uri.decode on top of the decoding that getQueryParameter
        // already performs.
        String decode = Uri.decode(uri.getQueryParameter(MessageConstants.KEY_SRC_CARD));
        data.sourceCardUrl = decode;
        data.meetingCode = uri.getQueryParameter(MessageConstants.KEY_MEETING_CODE);
        data.meetingType = uri.getQueryParameter(MessageConstants.KEY_MEETING_TYPE);
        data.meetingEvent = uri.getQueryParameter(MessageConstants.KEY_MEETING_EVENT);
        data.meetingServer = uri.getQueryParameter(MessageConstants.KEY_MEETING_SERVER);
        // A missing or non-numeric timestamp only prints a stack trace and leaves timestamp unset;
        // the message is still delivered.
        try {
            data.timestamp = Long.parseLong(uri.getQueryParameter(MessageConstants.KEY_PUSH_TIME_STAMP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The strategy passed on is "offline" when isSelection is true and "push" otherwise.
        String strategy = "push";
        if (isSelection) {
            strategy = "offline";
        }
        notifyNewMsg(data, strategy);
    }
}
