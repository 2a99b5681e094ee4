package com.alibaba.tcms;

/**
 * Result of a TCMS call: a code (0 is success), a message and the data. {@link #toString()} gives the text
 * form that crosses the process boundary; {@link com.alibaba.tcms.parser.TCMResultParser} reads it back.
 */
public class TCMResult<T> {
    private int mCode;
    private String mMsg;
    private T mData;

    public TCMResult() {
    }
    public TCMResult(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }
    public int getCode() { return mCode; }
    public T getData() { return mData; }
    public String getMsg() { return mMsg; }
    public boolean isSuccess() { return mCode == 0; }
    public void setCode(int code) { mCode = code; }
    public void setData(T data) { mData = data; }
    @Override
    public String toString() {
        org.json.JSONObject o = new org.json.JSONObject();
        try {
            o.put("code", mCode);
            if (mMsg != null) o.put("msg", mMsg);
            if (mData != null) o.put("data", String.valueOf(mData));
        } catch (org.json.JSONException e) {
            // only plain values go in
        }
        return o.toString();
    }
}
