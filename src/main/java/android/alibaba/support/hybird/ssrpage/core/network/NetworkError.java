package android.alibaba.support.hybird.ssrpage.core.network;

/**
 * Network error of an SSR page download: status code and description.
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
