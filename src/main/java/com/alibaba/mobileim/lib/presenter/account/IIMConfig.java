package com.alibaba.mobileim.lib.presenter.account;

public interface IIMConfig {
    default boolean getBooleanPrefs(android.content.Context arg0, String arg1, boolean arg2) { return false; }
    default boolean getCommonBooleanPrefs(android.content.Context arg0, String arg1) { return false; }
    default int getCommonIntPrefs(android.content.Context arg0, String arg1) { return 0; }
    default int getCommonIntPrefs(android.content.Context arg0, String arg1, int arg2) { return 0; }
    default long getCommonLongPrefs(android.content.Context arg0, String arg1) { return 0; }
    default String getCommonStringPrefs(android.content.Context arg0, String arg1) { return null; }
    default int getIntPrefs(android.content.Context arg0, String arg1, int arg2) { return 0; }
    default long getLongPrefs(android.content.Context arg0, String arg1, long arg2) { return 0; }
    default String getStringPrefs(android.content.Context arg0, String arg1, String arg2) { return null; }
    default void removeKey(android.content.Context arg0, String arg1) {}
    default void setBooleanPrefs(android.content.Context arg0, String arg1, boolean arg2) {}
    default void setCommonBooleanPrefs(android.content.Context arg0, String arg1, boolean arg2) {}
    default void setCommonIntPrefs(android.content.Context arg0, String arg1, int arg2) {}
    default void setCommonLongPrefs(android.content.Context arg0, String arg1, long arg2) {}
    default void setCommonStringPrefs(android.content.Context arg0, String arg1, String arg2) {}
    default void setIntPrefs(android.content.Context arg0, String arg1, int arg2) {}
    default void setLongPrefs(android.content.Context arg0, String arg1, long arg2) {}
    default void setStringPrefs(android.content.Context arg0, String arg1, String arg2) {}
}
