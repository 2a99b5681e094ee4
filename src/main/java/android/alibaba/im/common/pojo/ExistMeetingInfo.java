package android.alibaba.im.common.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The meetings the user is still in, as the existing meeting query answers them: each with its
 * code, kind, how long it stays valid and its members.
 */
public class ExistMeetingInfo implements Serializable {

    public List<SingleMeeting> object;

    public static class SingleMeeting implements Serializable {
        public String meetingCode;
        public String meetingUUID;
        public String meetingType;
        /* the later, the more recent the meeting */
        public long validTime;
        public List<MeetingUserInfo> meetingUserInfoList;
    }

    public static class MeetingUserInfo implements Serializable {
        public String userId;
        public String loginId;
        public String userName;
        /* "offline" once the member has left */
        public String status;
    }
}
