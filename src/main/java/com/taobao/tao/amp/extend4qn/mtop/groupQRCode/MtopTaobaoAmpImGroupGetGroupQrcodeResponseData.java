/*
 * Holds the url of a group QR code answer; the three getters always return null.
 */
package com.taobao.tao.amp.extend4qn.mtop.groupQRCode;

public class MtopTaobaoAmpImGroupGetGroupQrcodeResponseData {
    public String url;
    public Object getCode() { return null; }
    public Object getCodeKey() { return null; }
    public Object getExpiredTime() { return null; }
}
