// Stand-in for the Pinterest SDK: the error handed to a failed Pinterest call.
package com.pinterest.android.pdk;

public class PDKException extends Exception {

    public PDKException(String detailMessage) {
        super(detailMessage);
    }

    public String getDetailMessage() {
        return getMessage();
    }
}
