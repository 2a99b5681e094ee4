/*
 * Holds which card kinds chat may offer, as five flags. initSupportCardType resets them from the
 * card-type codes that SupportCardUtil returns for the application context. The instance is
 * created on the first getInstance call.
 */
package com.alibaba.hermes;

import android.alibaba.support.util.SupportCardUtil;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * Every flag starts true; initSupportCardType enables only the listed types.
 */
public class HermesSupportCardConfig {
    private static HermesSupportCardConfig sInstance;
    /**
     * When this is set, ifSupportBusiness returns true whatever initSupportCardType decided; the
     * other four queries ignore it.
     */
    public static boolean isAlwaysSupportBusinessCard = false;
    private boolean ifSupportBusiness = true;
    private boolean ifSupportCompany = true;
    private boolean ifSupportProduct = true;
    private boolean ifSupportTradeAssurance = true;
    private boolean ifSupportTradeRecord = true;
    private HermesSupportCardConfig () {
    }

    public static HermesSupportCardConfig getInstance () {
        if (sInstance == null) {
            sInstance = new HermesSupportCardConfig();
        }
        return sInstance;
    }

    public boolean ifSupportBusiness() {
        if (isAlwaysSupportBusinessCard) {
            return true;
        } else {
            return this.ifSupportBusiness;
        }
    }

    public void initSupportCardType() {
        String[] cardTypes = SupportCardUtil.getSupportCardType(SourcingBase.getInstance().getApplicationContext());
        // A null array leaves every flag as it was, so until a call gets codes back, all five
        // flags stay true.
        if (cardTypes == null)
            return;
        // Once codes are available, all flags are set to false first, so only the listed codes
        // count. For example, ["1","3"] enables only business and product, and an empty array
        // disables all five.
        ifSupportBusiness = false;
        ifSupportCompany = false;
        ifSupportProduct = false;
        ifSupportTradeAssurance = false;
        ifSupportTradeRecord = false;

        // Codes "1" to "5" map, in order, to business, company, product, trade assurance and trade
        // record; any other code changes nothing. Matching is by exact string, so " 1" or "01"
        // enables nothing.
        for (String type : cardTypes) {
            if (type.equals("1")) {
                ifSupportBusiness = true;
            } else if (type.equals("2")) {
                ifSupportCompany = true;
            } else if (type.equals("3")) {
                ifSupportProduct = true;
            } else if (type.equals("4")) {
                ifSupportTradeAssurance = true;
            } else if (type.equals("5")) {
                ifSupportTradeRecord = true;
            } else if (type.equals("6")) {

            } else if (type.equals("7")) {

            } else if (type.equals("8")) {

            } else if (type.equals("9")) {

            }
        }
    }

    public boolean ifSupportCompany() {
        return this.ifSupportCompany;
    }

    public boolean ifSupportProduct() {
        return this.ifSupportProduct;
    }

    public boolean ifSupportTradeAssurance() {
        return this.ifSupportTradeAssurance;
    }

    public boolean ifSupportTradeRecord() {
        return this.ifSupportTradeRecord;
    }
}
