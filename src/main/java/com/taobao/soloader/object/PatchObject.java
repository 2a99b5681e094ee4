// Written from the program's own callers: the members they use.
package com.taobao.soloader.object;

/** One so file (or a zip of them) that the remote config offers: where it comes from and where it lies. */
public class PatchObject {
    public String baseVersion;
    public String cpuType;
    public String downloadUrl;
    public String name;
    public String patchFilePath;
    public String patchVersion;
}
