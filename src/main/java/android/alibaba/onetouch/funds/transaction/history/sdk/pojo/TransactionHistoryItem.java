/*
 * Holds the string fields of one transaction, one entry of TransactionHistoryData.resultList, and
 * is Serializable like its page.
 */
package android.alibaba.onetouch.funds.transaction.history.sdk.pojo;

import java.io.Serializable;

/**
 * 交易历史data的item
 *
 */
public class TransactionHistoryItem implements Serializable {

	public String transactionTimeStap;
	public String transactionType;
	public String payment;
	public String transactionName;
	public String transactionID;
	public String transactionStatus;
}
