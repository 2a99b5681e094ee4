/*
 * Holds the transactionType and transactionTypeName strings of one entry in
 * TransactionTypeData.resultList.
 */
package android.alibaba.onetouch.funds.transaction.history.sdk.pojo;

import java.io.Serializable;

/**
 * 交易类型data的item
 *
 */
public class TransactionTypeItem implements Serializable {

	public String transactionType;
	public String transactionTypeName;
}
