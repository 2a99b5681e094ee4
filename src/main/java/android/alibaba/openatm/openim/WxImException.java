package android.alibaba.openatm.openim;

import android.alibaba.openatm.exception.ImException;

/**
 * A call into the OpenIM SDK failed with the code and description the SDK gave.
 */
public class WxImException extends ImException {

    public WxImException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
