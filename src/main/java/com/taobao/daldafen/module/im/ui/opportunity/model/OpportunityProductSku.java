/*
 * Wraps the list of SKU lines chosen for one product.
 */
package com.taobao.daldafen.module.im.ui.opportunity.model;

import java.util.List;

public class OpportunityProductSku {
    public List<OpportunityProductSkuBasicInfo> basicInfos;
}
