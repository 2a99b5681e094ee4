// Stand-in for the OpenIM (mobileim) SDK: IYWProfileCallbackEx, written from what the program's callers use.
package com.alibaba.mobileim.contact.callback;

public interface IYWProfileCallbackEx {
    default com.alibaba.mobileim.contact.IYWContact onFetchProfileInfo(com.alibaba.mobileim.contact.callback.YWProfileCallbackParam arg0) { return null; }
    default android.graphics.drawable.Drawable onFetchUserTag(com.alibaba.mobileim.contact.callback.YWProfileCallbackParam arg0) { return null; }
    default android.content.Intent onShowProfileActivity(com.alibaba.mobileim.contact.callback.YWProfileCallbackParam arg0) { return null; }
}
