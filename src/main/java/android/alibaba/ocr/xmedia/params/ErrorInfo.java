/*
 * An error as a code and a message; XMediaEngine reports an unsupported mode with code 1002.
 */
package android.alibaba.ocr.xmedia.params;

import java.io.Serializable;

public class ErrorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int mCode;
    public String mMsg;

    public ErrorInfo() {
    }

    public ErrorInfo(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }
}
