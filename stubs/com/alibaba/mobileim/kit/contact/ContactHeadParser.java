// Stand-in for the OpenIM (mobileim) SDK: ContactHeadParser, written from what the program's callers use.
package com.alibaba.mobileim.kit.contact;

public class ContactHeadParser {
    public ContactHeadParser() {}
    public ContactHeadParser(Object arg0, Object arg1, Object arg2, int arg3, int arg4) {}
    public ContactHeadParser(android.app.Activity arg0, Object arg1, Object arg2) {}
    public void addForceUpdate(com.alibaba.mobileim.gingko.presenter.contact.IWxContact arg0) {}
    public Object parse(String arg0, Object arg1, boolean arg2, com.alibaba.mobileim.kit.contact.ContactHeadParser.ContactHeadParserCallback arg3) { return null; }
    public Object parse(String arg0, String arg1, boolean arg2, com.alibaba.mobileim.kit.contact.ContactHeadParser.ContactHeadParserCallback arg3) { return null; }
    public Object parse(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.kit.contact.ContactHeadParser.ContactHeadParserCallback arg1) { return null; }

    public static class ContactHeadParserCallback {
        public void onError(android.graphics.Bitmap arg0) {}
        public void onSuccess(String arg0, boolean arg1) {}
    }
}
