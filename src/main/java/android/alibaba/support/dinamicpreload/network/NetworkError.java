/*
 * An immutable pair of an error code and a message, set once in the constructor and read through
 * getters.
 */
package android.alibaba.support.dinamicpreload.network;

/**
 * 模板下载的网络错误：状态码与说明
 */
public class NetworkError {

    private final int code;
    private final String message;

    public NetworkError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
