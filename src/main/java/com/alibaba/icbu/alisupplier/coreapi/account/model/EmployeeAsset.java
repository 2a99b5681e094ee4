/*
 * Adds account-scoped behaviour to an asset row. accountId serves as the userId, as the equality
 * and hash key, and as the behalf request parameter. The long nick is derived once and then
 * cached.
 */
package com.alibaba.icbu.alisupplier.coreapi.account.model;

import android.util.ArrayMap;

import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.Serializable;
import java.util.Map;

public class EmployeeAsset extends AssetsEntity implements Serializable {
    public static final int SHOP_TYPE_TAOBAO = 1;
    public static final int SHOP_TYPE_OTHER = 2;
    public static final int SHOP_TYPE_TMALL = 3;

    /**
     * 企业店铺与消息任务关联性的字段，0不需要分配 1需要分配
     */
    public static final int ENTERPRISE_SHOP_NEED_RECEPTION = 1;

    public static final int ENTERPRISE_SHOP_RECEPTION_DEFAULT = 0;

    private String longNick = null;

    /**
     * 在参数中加入代操作的 behalf 参数
     */
    public Map<String, String> genBehalfParams(Map<String, String> params) {
        if (params == null) {
            params = new ArrayMap<>();
        }
        // Changes and returns the caller's map and replaces any existing behalf entry; a null
        // accountId becomes the text "null".
        params.put("behalf", String.valueOf(getAccountId()));
        return params;
    }

    /**
     * 复制店铺缓存信息
     */
    public void copyCacheInfo(EmployeeAsset asset) {
        setShopId(asset.getShopId());
        setShopLogo(asset.getShopLogo());
        setShopType(asset.getShopType());
        setShopName(asset.getShopName());
    }

    /**
     * 以资产账号的 accountId 作为 userId
     */
    public Long getUserId() {
        return getAccountId();
    }

    public String getLongNick() {
        // Computed on the first call only, so later changes to loginWwsite or accountNick are not
        // seen. Example: site "ab" and nick "cd" give "abcd"; a blank site uses the fixed prefix
        // instead.
        if (longNick == null) {
            if (StringUtils.isNotBlank(getLoginWwsite())) {
                longNick = getLoginWwsite() + getAccountNick();
            } else {
                longNick = "enaliint" + getAccountNick();
            }
        }
        return longNick;
    }

    @Override
    public int hashCode() {
        return getAccountId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Any AssetsEntity with the same accountId counts as equal, not just another
        // EmployeeAsset.
        if (o == null || !(o instanceof AssetsEntity)) {
            return false;
        }

        AssetsEntity asset = (AssetsEntity)o;

        // 按 accountId 比较
        return getAccountId().equals(asset.getAccountId());
    }
}
