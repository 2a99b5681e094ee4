/*
 * Plain data holder exposing a public list of business card models.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard;

import android.alibaba.im.common.model.card.FbBizCard;

import java.util.List;

public class DynamicBizCard {
    public List<FbBizCard> fbCardList;
}
