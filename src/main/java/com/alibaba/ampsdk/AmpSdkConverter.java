package com.alibaba.ampsdk;

public class AmpSdkConverter {
    /** The IM conversation id of the AMP tribe of this ccode: "tribe" and the ccode. */
    public static Object convertConIdFromAMP2IM(String arg0) { return "tribe" + arg0; }
    public static com.alibaba.mobileim.tribe.WxTribe convertToWxTribe(com.taobao.tao.amp.db.model.Group arg0) { return null; }
    public static Object safeGetString(String arg0) { return null; }
}
