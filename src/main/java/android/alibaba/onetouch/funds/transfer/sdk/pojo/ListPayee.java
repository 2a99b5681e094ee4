package android.alibaba.onetouch.funds.transfer.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取收款人列表返回信息
 *
 */
public class ListPayee implements Serializable {

    public String payeeId; //String	收款人Id
    public String payeeName; //String		收款人名称
    /**
     * One payee can hold several bank accounts. The list stays null until it is set.
     */
    public ArrayList<PayeeAccounts> accounts; //	Array of PayeeAccounts		PayeeAccounts列表
    public String payeeType;
}
