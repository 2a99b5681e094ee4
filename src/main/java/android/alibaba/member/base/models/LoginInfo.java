package android.alibaba.member.base.models;

import java.io.Serializable;

/**
 * The signed-in member as the other modules see it: ids and session tokens.
 */
public class LoginInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String loginId;
    public String aliId;
    public String userId;
    /** The session id of the gateway. */
    public String sid;
    public String accessToken;
}
