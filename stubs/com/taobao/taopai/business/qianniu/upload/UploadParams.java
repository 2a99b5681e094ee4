/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.qianniu.upload): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.qianniu.upload;

public class UploadParams {
    public Object mBizType;
    public String mCoverUrl;
    public String mItemId;
    public String mLocalVideoPath;
    public String mTitle;
    public Object mUploadVideoBizCode;
}
