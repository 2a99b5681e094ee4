/*
 * Converts VvTemplate records into free-block templates and stores them in a free-block engine. It
 * uses the engine for the given business type when one is named, and otherwise the core default
 * engine.
 */
package com.daldafen.workbench.business.adapter;

import android.text.TextUtils;

import com.alibaba.android.intl.product.base.pojo.VvTemplate;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;

import java.util.ArrayList;
import java.util.List;

public class FbTemplateSaver {
    /**
     * freeblock 模板保存
     */
    public static void saveTemplates(String businessType, List<VvTemplate> templates) {
        // A null list saves nothing. Null entries are skipped, so an all-null list still saves an
        // empty list.
        if (templates == null) {
            return;
        }
        ArrayList<FreeBlockTemplate> fbTemplates = new ArrayList<>();
        FreeBlockTemplate fbTemplate;
        for (VvTemplate template : templates) {
            if (template != null) {
                fbTemplate = new FreeBlockTemplate();
                fbTemplate.name = template.name;
                // The one template string fills both the URL and the binary field.
                fbTemplate.templateUrl = fbTemplate.templateBin = template.template;
                fbTemplates.add(fbTemplate);
            }
        }
        if (!TextUtils.isEmpty(businessType)) {
            FreeBlock.getViewEngineWithModule(SourcingBase.getInstance().getApplicationContext(), businessType).saveTemplates(fbTemplates);
        } else {
            //未传分类则传统保存
            FreeBlock.getCoreDefaultEngine().saveTemplates(fbTemplates);
        }

    }
}
