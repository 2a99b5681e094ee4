// Stand-in for the OpenIM (mobileim) SDK: YWProfileInfo, written from what the program's callers use.
package com.alibaba.mobileim.channel.cloud.contact;

public class YWProfileInfo {
    public String appkey;
    public String email;
    public String icon;
    public String mobile;
    public String nick;
    public String userId;
    public YWProfileInfo() {}
    public YWProfileInfo(String arg0, String arg1) {}
}
