/*
 * Keeps which card types are supported as flags on a lazily created singleton. initSupportCardType
 * fills the flags from the list given by SupportCardUtil, and the getters read them. A static
 * switch can force business-card support on whatever the list says.
 */
package android.alibaba.hermes;

import android.alibaba.support.util.SupportCardUtil;

import com.alibaba.android.sourcingbase.SourcingBase;

public class HermesSupportCardConfig {
    /**
     * When true, ifSupportBusiness returns true whatever the loaded list holds; because the field
     * is static, every caller shares it.
     */
    public static boolean isAlwaysSupportBusinessCard = false;

    private static HermesSupportCardConfig sInstance;

    /**
     * Every flag starts true; initSupportCardType enables only the listed types. A null card
     * list leaves all of them enabled.
     */
    private boolean ifSupportBusiness = true;
    private boolean ifSupportCompany = true;
    private boolean ifSupportProduct = true;
    private boolean ifSupportTradeAssurance = true;
    private boolean ifSupportTradeRecord = true;

    private HermesSupportCardConfig(){

    }

    public static HermesSupportCardConfig getInstance(){
        if(sInstance == null){
            sInstance = new HermesSupportCardConfig();
        }
        return sInstance;
    }

    /**
     * Turns every flag off, then turns on only the codes in the list. For {"1","3"}, business and
     * product become true and company, trade assurance and trade record become false. An empty
     * array leaves all five false, and codes 6 to 9 or any other string change nothing.
     */
    public void initSupportCardType() {
        String[] cardType = SupportCardUtil.getSupportCardType(SourcingBase.getInstance().getApplicationContext());
        // A null list returns before the reset, so the flags keep whatever values an earlier call
        // set.
        if (cardType == null) {
            return;
        }
        ifSupportBusiness = false;
        ifSupportCompany = false;
        ifSupportProduct = false;
        ifSupportTradeAssurance = false;
        ifSupportTradeRecord = false;
        for (String type : cardType) {
            if (type.equals("1")){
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

            } else {

            }
        }
    }

    public boolean ifSupportBusiness() {
        // The static override is checked before the loaded flag.
        if (isAlwaysSupportBusinessCard){
            return true;
        }
        return ifSupportBusiness;
    }

    public boolean ifSupportCompany() {
        return ifSupportCompany;
    }

    public boolean ifSupportProduct() {
        return ifSupportProduct;
    }

    public boolean ifSupportTradeAssurance() {
        return ifSupportTradeAssurance;
    }

    public boolean ifSupportTradeRecord() {
        return ifSupportTradeRecord;
    }


}
