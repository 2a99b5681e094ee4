/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.areffects): a page of the material list answer.
 */
package com.taobao.taopai.business.request.areffects;

import java.util.List;

public class ArTemplateListModel {
    public List<com.taobao.taopai.business.request.paster.PasterItemBean> module;
}
