/*
 * Holds the string keys used as query-parameter names in meeting push messages; PushMessageChannel
 * reads them to fill a MeetingSignalData.
 */
package com.alibaba.icbu.privetec.core.message;

public final class MessageConstants {

    public static class PushConst {
        public final static String ALI_ID = "aliId";
    }

    public static final String KEY_CONTACT_ALI_ID = "contactAliId";

    public static final String KEY_MEETING_TYPE = "meetingType";

    public static final String KEY_MEETING_CODE = "meetingCode";

    public static final String KEY_MEETING_EVENT = "meetingEvent";

    public static final String KEY_MEETING_SERVER = "meetingServer";

    /**
     * The key text differs from the constant name, and its value is parsed as a long millisecond
     * timestamp.
     */
    public static final String KEY_PUSH_TIME_STAMP = "timeMillis";

    public static final String KEY_SRC_CARD = "meetingRelatedCardUrl";
}
