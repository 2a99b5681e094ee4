// Written from the program's own callers: the members they use.
package com.taobao.soloader.object;

public class PatchObject {
    public String baseVersion;
    public CharSequence cpuType;
    public CharSequence downloadUrl;
    public Object name;
    public String patchFilePath;
    public String patchVersion;
}
