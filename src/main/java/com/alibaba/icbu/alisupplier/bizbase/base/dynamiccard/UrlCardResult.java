/*
 * Plain data holder pairing a success flag with one card model.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard;

import android.alibaba.im.common.model.card.FbBizCard;

public class UrlCardResult {
    public boolean success;
    public FbBizCard chatCardInfoDTO;
}
