/*
 * Holds a user name, password and success flag as public serializable fields.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class AutoLoginAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userName;
    public String passWord;
    public boolean success;
}
