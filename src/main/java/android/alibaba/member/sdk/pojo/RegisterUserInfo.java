package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * The credentials of an account just registered (or handed to the sign-in screen), so that the
 * sign-in form can be filled with them.
 */
public class RegisterUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userName;
    public String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
