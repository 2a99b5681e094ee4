package com.alibaba.ampsdk;

public class AmpSdkConverter {
    public static Object convertConIdFromAMP2IM(String arg0) { return null; }
    public static com.alibaba.mobileim.tribe.WxTribe convertToWxTribe(com.taobao.tao.amp.db.model.Group arg0) { return null; }
    public static Object safeGetString(String arg0) { return null; }
}
