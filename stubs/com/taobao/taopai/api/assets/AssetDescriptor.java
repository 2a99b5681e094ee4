/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.api.assets): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.api.assets;

public class AssetDescriptor {
    public String name;
    public String tid;
    public String zipPath;
}
