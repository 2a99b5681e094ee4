package com.alibaba.intl.android.freeblock.model;

import android.text.TextUtils;

/**
 * A FreeBlock card template: its name and version, where its binary is downloaded from
 * (templateUrl) or the binary itself (templateBin), and the engine it is made for (type "dx" for
 * DinamicX, else the VirtualView engine).
 */
public class FreeBlockTemplate {

    public static final String TYPE_DINAMICX = "dx";

    public String name;
    public String version;
    public String templateUrl;
    public String templateBin;
    public String type;
    /** Anything the page wants to hand to the template's engine with it. */
    public Object userContext;

    /**
     * A template can be loaded only when it has a name.
     */
    public boolean checkValid() {
        return !TextUtils.isEmpty(name);
    }

    public boolean hasTemplateBin() {
        return !TextUtils.isEmpty(templateBin);
    }

    public boolean isDinamicXTemplate() {
        return TYPE_DINAMICX.equals(type);
    }

    /**
     * Names one version of the template: its name, with its version when it has one.
     */
    public String getIdentifier() {
        if (TextUtils.isEmpty(version)) {
            return name;
        }
        return name + "_" + version;
    }
}
