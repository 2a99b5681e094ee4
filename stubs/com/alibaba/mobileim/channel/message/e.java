// Stand-in for the OpenIM (mobileim) SDK: e, written from what the program's callers use.
package com.alibaba.mobileim.channel.message;

public class e {
    public Object getAuthorId() { return null; }
    public CharSequence getContent() { return null; }
    public Object getMsgId() { return null; }
    public String getSubType() { return null; }
    public Object getTime() { return null; }
    public long a() { return 0L; }
    public long b() { return 0L; }
    public String c() { return null; }
    public String d() { return null; }
    public int f() { return 0; }
}
