/*
 * One page of transaction history, read by BizTransactionHistory through getBody: the items plus
 * the paging counters.
 */
package android.alibaba.onetouch.funds.transaction.history.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionHistoryData implements Serializable {

	public ArrayList<TransactionHistoryItem> resultList;
	public int pageSize;
	public int totalNumber;
	public int pageCount;
	public int currentPage;
}
