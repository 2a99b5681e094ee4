/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.material.data): a page of the material data answer.
 */
package com.taobao.taopai.business.request.material.data;

import java.util.List;

public class MaterialDataResultModel {
    public List<com.taobao.taopai.business.request.paster.PasterItemBean> model;
}
