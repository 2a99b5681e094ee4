/*
 * Lists transaction types, read by BizTransactionHistory through getBody, with paging fields
 * alongside.
 */
package android.alibaba.onetouch.funds.transaction.history.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionTypeData implements Serializable {

	public int totalNumber;
	public ArrayList<TransactionTypeItem> resultList;
	public int pageSize;
	public int currentpage;
}
