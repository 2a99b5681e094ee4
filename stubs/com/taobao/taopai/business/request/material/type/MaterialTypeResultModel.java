/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.material.type): the material category answer.
 */
package com.taobao.taopai.business.request.material.type;

import java.util.List;

public class MaterialTypeResultModel {
    public List<com.taobao.taopai.business.request.paster.MaterialType> model;
}
