// Stand-in for the OpenIM (mobileim) SDK: IContactProfileUpdateListener, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IContactProfileUpdateListener {
    default void onActivityResult(int arg0, int arg1, android.content.Intent arg2) {}
    default void onProfileUpdate(String arg0, String arg1) {}
    default void setImageBitmap(android.graphics.Bitmap arg0) {}
    default void setImagePath(String arg0) {}
    default void setServerPath(String arg0) {}
}
