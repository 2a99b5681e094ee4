// Stand-in for the outside library com.valbevia.abtest.beans (not served by a registry): only the members the program calls, written from its callers.
package com.valbevia.abtest.beans;

public class AppInfo {
    public Object channel;
    public Object country;
    public Object language;
    public Object platform;
    public Object version;

    public void getWhiteList() {}
}
