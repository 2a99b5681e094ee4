package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * The error body of a gateway reply: error_code and error_message, under their JSON names.
 */
public class OceanServerError implements Serializable {

    private int error_code;

    private String error_message;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
