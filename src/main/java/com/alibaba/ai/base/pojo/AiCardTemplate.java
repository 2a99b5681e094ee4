package com.alibaba.ai.base.pojo;

import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;

/**
 * The template an AI card is drawn with: its name and version and its compiled form or address.
 */
public class AiCardTemplate {

    public String templateName;
    public String templateVersion;
    public String templateBin;
    public String templateUrl;

    /**
     * The template in the card engine's form.
     */
    public FreeBlockTemplate freeBlockTemplate() {
        FreeBlockTemplate template = new FreeBlockTemplate();
        template.name = templateName;
        template.version = templateVersion;
        template.templateBin = templateBin;
        template.templateUrl = templateUrl;
        return template;
    }
}
