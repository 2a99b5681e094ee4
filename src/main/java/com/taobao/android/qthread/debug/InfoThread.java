// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.debug;

public class InfoThread {
    public Object Gw;
    public Object Gz;
    public boolean active;
    public Object currentTaskGPName;
    public Object currentTaskName;
    public Object execTasksCount;
    public Object hP;
    public Object name;
    public Object niceValue;

    public InfoThread(String arg0, String arg1) {}
}
