package android.alibaba.hermes.im.sdk.pojo;

import java.io.Serializable;

/**
 * Privacy settings of an account: who may see its activity data.
 */
public class AccountPrivacyInfo implements Serializable {

    public CanViewActionData canViewActionData;

    public CanViewActionData getCanViewActionData() {
        return canViewActionData;
    }

    public void setCanViewActionData(CanViewActionData canViewActionData) {
        this.canViewActionData = canViewActionData;
    }

    public static class CanViewActionData implements Serializable {

        /** Suppliers may see the buyer's activity data. */
        public boolean b2a;
    }
}
