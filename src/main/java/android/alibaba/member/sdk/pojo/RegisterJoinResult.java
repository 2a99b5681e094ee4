/*
 * Carries a registration error message, settable through setErrorMsg or the public field.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class RegisterJoinResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String errorMsg;

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
