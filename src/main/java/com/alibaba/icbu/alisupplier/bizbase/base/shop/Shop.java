/*
 * Extends the persisted shop record with a credit badge derived from its level. It also has static
 * helpers that keep each account's category id and name in PriviVel account storage, keyed by the
 * account id as a string.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.shop;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Shop entity plus a lazily built credit badge and per-account category values kept in PriviVel.
 */
public class Shop extends ShopEntity {
    /**
     * Built lazily by getShopCredit or supplied through setShopCredit.
     */
    private ShopCredit shopCredit;

    static {
        ReportUtil.by(1105474626);
    }

    public void setShopCredit(ShopCredit shopCredit) {
        this.shopCredit = shopCredit;
    }

    public ShopCredit getShopCredit() {
        // Created once from the level on the first call and reused afterwards. With no level it
        // stays null and null is returned.
        if (shopCredit == null && getLevel() != null) {
            shopCredit = new ShopCredit(getLevel().intValue());
        }
        return shopCredit;
    }

    /**
     * 保存卖家所属的类目id
     *
     * @param accountId
     * @param categoryId
     */
    public static void saveShopCategoryId(final Long accountId, final Long categoryId) {
        // The id is stored as its decimal string under the categoryId key, and getShopCategoryId
        // parses it back.
        PriviVel.account(String.valueOf(accountId)).putString("categoryId", categoryId + "");
    }

    /**
     * 获取卖家所属的类目id
     */
    public static Long getShopCategoryId(long accountId) {
        // An account with no saved entry reads the default "0", so it gets category id 0.
        String categoryId = PriviVel.account(String.valueOf(accountId)).getString("categoryId", "0");
        return Long.valueOf(categoryId);
    }

    /**
     * 保存类目名称
     *
     * @param accountId
     * @param categoryName
     */
    public static void saveShopCategoryName(final Long accountId, final String categoryName) {
        PriviVel.account(String.valueOf(accountId)).putString("categoryName", categoryName);
    }

    /**
     * 获取类目名称
     */
    public static String getShopCategoryName(long accountId) {
        // Unlike the id, a missing name has no default and yields null.
        String categoryName = PriviVel.account(String.valueOf(accountId)).getString("categoryName", null);
        return categoryName;
    }

    @Override
    public Integer getShopType() {
        // A null stored type is reported as 0, so callers can unbox the result without a null
        // check.
        Integer shopType = super.getShopType();
        return shopType == null ? 0 : shopType;
    }
}
