/*
 * Converts a preview template description into a FreeBlockTemplate of type "dx", passing through
 * the caller's object as user context and preferring the inline bin over url as the template
 * location.
 */
package com.alibaba.intl.android.freeblock.preview.model;

import androidx.annotation.Nullable;

import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;

import java.io.Serializable;

public class DXMarvelPreviewTemplate implements Serializable {
    @Nullable
    public String url;

    @Nullable
    public String name;

    @Nullable
    public Long version;

    @Nullable
    public String bin;

    public FreeBlockTemplate asFreeBlockTemplate(Object object, String blockName){
        FreeBlockTemplate freeBlockTemplate = new FreeBlockTemplate();
        // Example: name "card", blockName "home", version 3 gives "icbu_dx_card_home_3". A null
        // name or version is written as "null", and the same goes for the version string on the
        // next line.
        freeBlockTemplate.name = "icbu_dx_" + name + "_" + blockName + "_" + version;
        freeBlockTemplate.version = version + "";
        freeBlockTemplate.templateUrl = bin != null ? bin : url;
        freeBlockTemplate.templateBin = bin;
        freeBlockTemplate.type = "dx";
        freeBlockTemplate.userContext = object;
        return freeBlockTemplate;
    }
}
