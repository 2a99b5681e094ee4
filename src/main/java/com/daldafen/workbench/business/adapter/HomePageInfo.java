/*
 * Holds one page's data: an id, a body whose moduleList HomeAdapter loads, and shared templates.
 */
package com.daldafen.workbench.business.adapter;

import com.alibaba.android.intl.product.base.pojo.VvTemplate;

import java.util.ArrayList;

public class HomePageInfo {
    public long id;
    public TemplateBody body;
    public ArrayList<VvTemplate> sharedTemplates;

    public static class TemplateBody {
        public ArrayList<HomeModule> moduleList;
    }
}
