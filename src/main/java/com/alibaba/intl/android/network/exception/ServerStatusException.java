package com.alibaba.intl.android.network.exception;

import com.alibaba.intl.android.network.util.JsonMapper;

/**
 * The server answered, but with a failure: the code is its status (or a negative local code when
 * there was no usable answer), the message its error text, often a JSON error object.
 */
public class ServerStatusException extends Exception {

    public int code;

    public ServerStatusException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ServerStatusException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * The error message mapped to the given type; null when the message is not such a JSON object.
     */
    public <T> T getServerError(Class<T> clazz) {
        try {
            return JsonMapper.json2pojo(getMessage(), clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
