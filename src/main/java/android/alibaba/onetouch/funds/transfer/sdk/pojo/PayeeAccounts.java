package android.alibaba.onetouch.funds.transfer.sdk.pojo;

import java.io.Serializable;

/**
 * 对应银行账户
 *
 */
public class PayeeAccounts implements Serializable {

    /**
     * Only bankId is marked required. The other fields stay null when absent.
     */
    public String bankId; //requiredString	银行账号Id
    public String bankName; //String		银行名字
    public String bankAccount; //	String		银行账号
}
