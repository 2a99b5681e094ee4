package android.alibaba.hermes.im.sdk.pojo;

import java.util.List;

/**
 * One message found by the local message search, as the search returns it in JSON.
 */
public class LocalMessageSearchFlutterPojo {

    public String uuid;
    public String loginId;
    public String contactLoginId;
    /** "rec" for a received message, else sent. */
    public String messageType;
    public String subType;
    /** Send time in milliseconds, as text. */
    public String sendTime;
    /** The texts of the message that were searched. */
    public List<String> searchContent;
}
