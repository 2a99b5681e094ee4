package android.alibaba.hermes.im.sdk.pojo;

/**
 * Plain result of a submit call.
 */
public class BaseResponse {
    public boolean success;
    public int code;
    public String message;
}
