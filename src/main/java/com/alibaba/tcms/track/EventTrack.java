/*
 * Event-tracking sink with several commitEvent and commitLowEvent overloads plus init and uninit.
 * Every method has an empty default body, so an implementation overrides only the overloads it
 * supports, and calls to the rest silently do nothing.
 */
package com.alibaba.tcms.track;

public interface EventTrack {
    default void commitEvent(String arg0, String arg1, String arg2, String arg3, String arg4, java.util.Properties arg5, boolean arg6, String arg7) {}
    default void commitEvent(String arg0, java.util.Properties arg1) {}
    default void commitEvent(String arg0, java.util.Properties arg1, boolean arg2) {}
    default void commitEvent(int arg0, String arg1, String arg2, String arg3, String arg4, String arg5, java.util.Properties arg6, boolean arg7, String arg8) {}
    default void commitLowEvent(String arg0, String arg1, String arg2, String arg3, String arg4, java.util.Properties arg5, String arg6, boolean arg7) {}
    default void commitLowEvent(String arg0, String arg1, String arg2, String arg3, String arg4, java.util.Properties arg5, boolean arg6) {}
    default void commitLowEvent(String arg0, java.util.Properties arg1) {}
    default void commitLowEvent(String arg0, java.util.Properties arg1, boolean arg2) {}
    default void init(android.content.Context arg0) {}
    default void uninit() {}
}
