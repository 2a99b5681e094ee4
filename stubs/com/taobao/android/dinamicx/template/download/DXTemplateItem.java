/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.template.download): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.template.download;

public class DXTemplateItem {
    public String name;
    public String templateUrl;
    public long version;

    public String getIdentifier() {
        return null;
    }
}
