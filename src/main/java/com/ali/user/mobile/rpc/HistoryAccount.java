// Stand-in for the account sign-in SDK (com.ali.user): one account of the saved login history. Only the
// members the program uses, written from its callers.
package com.ali.user.mobile.rpc;

/**
 * One saved login account. matchHistoryAccount finds it by userInputName, and removeHistoryAccount
 * removes it by userId.
 */
public class HistoryAccount {
    public int alipayHid;
    public String autologinToken;
    public String email;
    public String headImg;
    public int loginSite;
    public long loginTime;
    public String mobile;
    public String nick;
    public String tokenKey;
    public long userId;
    public String userInputName;

    public HistoryAccount() {
    }

    /**
     * Normalises loosely typed values: headImg and email become their String form, and
     * autologinToken becomes its toString. A null loginTime or loginSite becomes 0. salt and
     * alipayCrossed are accepted but not kept.
     */
    public HistoryAccount(String userInputName, String mobile, Object headImg, long userId, int alipayHid,
                          CharSequence autologinToken, Long loginTime, String tokenKey, Object salt, String nick,
                          Object email, Object alipayCrossed, Integer loginSite) {
        this.userInputName = userInputName;
        this.mobile = mobile;
        this.headImg = headImg == null ? null : String.valueOf(headImg);
        this.userId = userId;
        this.alipayHid = alipayHid;
        this.autologinToken = autologinToken == null ? null : autologinToken.toString();
        this.loginTime = loginTime == null ? 0 : loginTime;
        this.tokenKey = tokenKey;
        this.nick = nick;
        this.email = email == null ? null : String.valueOf(email);
        this.loginSite = loginSite == null ? 0 : loginSite;
    }
}
