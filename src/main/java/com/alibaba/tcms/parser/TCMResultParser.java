package com.alibaba.tcms.parser;

/**
 * Reads the text form of a {@link com.alibaba.tcms.TCMResult} back; the subclass turns the data value into T.
 */
public abstract class TCMResultParser<T> {
    protected abstract T convertData(Object data);
    public com.alibaba.tcms.TCMResult<T> unPackData(String text) {
        if (text == null) return null;
        try {
            org.json.JSONObject o = new org.json.JSONObject(text);
            com.alibaba.tcms.TCMResult<T> result = new com.alibaba.tcms.TCMResult<T>(o.optInt("code", -1), o.optString("msg", null));
            result.setData(convertData(o.opt("data")));
            return result;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
