/*
 * One recognition answer: its mode, an error when it failed, the results and extra data by key.
 */
package android.alibaba.ocr.xmedia.params;

import java.util.List;

import java.io.Serializable;

public class XMediaResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public int mMode;
    public ErrorInfo mErrInfo;
    public List<XMediaResult> mResult;
    public java.util.HashMap<String, Object> mExtraData;
}
