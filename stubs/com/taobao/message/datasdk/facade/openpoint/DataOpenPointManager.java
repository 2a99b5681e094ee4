// Stand-in for the message kit SDK: DataOpenPointManager, written from what the program's callers use.
package com.taobao.message.datasdk.facade.openpoint;

public class DataOpenPointManager {
    public static java.util.List<com.taobao.message.datasdk.facade.openpoint.IInitProgressOpenPoint> getInstance() { return null; }
}
