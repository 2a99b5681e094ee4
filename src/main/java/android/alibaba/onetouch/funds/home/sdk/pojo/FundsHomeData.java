/*
 * Body of the funds home response; a null block is skipped when FundsHomeDataHandler flattens it.
 */
package android.alibaba.onetouch.funds.home.sdk.pojo;

import java.io.Serializable;

public class FundsHomeData implements Serializable {
    public FundsBalanceAmount balanceAmount;
    public FundsChargeAmount chargeAmount;
    public boolean allowTransfer;
    public FundsMenuGroup menuGroup;
}
