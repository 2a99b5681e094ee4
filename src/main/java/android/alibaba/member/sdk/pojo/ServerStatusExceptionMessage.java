/*
 * Holds a server error's code, message and exception text as Strings. Unlike OceanServerError, the
 * code is a String, and exception has no setter.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class ServerStatusExceptionMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String error_code;
    public String error_message;
    public String exception;

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
