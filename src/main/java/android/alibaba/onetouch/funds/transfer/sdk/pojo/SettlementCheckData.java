/*
 * Plain result of a settlement check: a success flag and two integer codes.
 */
package android.alibaba.onetouch.funds.transfer.sdk.pojo;

/**
 * 校验结算信息当前返回的实体信息
 */
public class SettlementCheckData {

    public boolean success;
    public int    resultStr;
    public int    resultDetail;
}
