package android.alibaba.openatm.model;

/**
 * What an IM log-in needs: the account's login id (the user name) and ali id, and the token that
 * proves the account's sign-in (the password of the IM log-in).
 */
public class ImLoginParam {

    private final String loginId;
    private final String aliId;
    private final String havanaToken;

    public ImLoginParam(String loginId, String havanaToken) {
        this(loginId, null, havanaToken);
    }

    public ImLoginParam(String loginId, String aliId, String havanaToken) {
        this.loginId = loginId;
        this.aliId = aliId;
        this.havanaToken = havanaToken;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getAliId() {
        return aliId;
    }

    public String getHavanaToken() {
        return havanaToken;
    }

    public String getUsername() {
        return loginId;
    }

    public String getPassword() {
        return havanaToken;
    }
}
