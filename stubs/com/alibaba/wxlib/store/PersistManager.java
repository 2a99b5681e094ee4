// Stand-in for the wxlib support library of the IM SDK: PersistManager, written from what the program's callers use.
package com.alibaba.wxlib.store;

public class PersistManager {
    public void clearPersist(android.content.Context arg0) {}
    public static com.alibaba.wxlib.store.PersistManager getInstance() { return PersistManagerHolder.INSTANCE; }
    public int getInteger(String arg0, String arg1, int arg2) { return 0; }
    public long getLong(String arg0, String arg1, Long arg2) { return 0; }
    public String getString(String arg0, String arg1, String arg2) { return null; }
    public String getString(android.content.Context arg0, String arg1, String arg2) { return null; }
    public void putInt(String arg0, String arg1, int arg2) {}
    public void putLong(String arg0, String arg1, Long arg2) {}
    public void putString(String arg0, String arg1, String arg2) {}
    public void putString(android.content.Context arg0, String arg1, String arg2) {}
    public void putString(Object arg0, String arg1, String arg2) {}

    private static final class PersistManagerHolder {
        static final PersistManager INSTANCE = new PersistManager();
    }
}
