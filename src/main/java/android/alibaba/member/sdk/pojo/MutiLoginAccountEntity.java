/*
 * A plain Serializable record of one signed-in account's identity, profile and token data, with no
 * logic; callers read and set the public fields directly.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class MutiLoginAccountEntity implements Serializable{
    public String loginId;
    public String aliId;
    public String memberId;
    public String email;
    public String portraitPath;
    public String firstName;
    public String lastName;
    public String accessToken;
    public long accessTokenTimeOut;
    public long authorizedTimeLocal;
    public String refreshToken;
    public boolean isActive;
    public long vaccountId;
}
