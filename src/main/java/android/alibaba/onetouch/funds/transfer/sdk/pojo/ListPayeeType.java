/*
 * Serializable name and code pair describing one payee type entry.
 */
package android.alibaba.onetouch.funds.transfer.sdk.pojo;

import java.io.Serializable;

/**
 * 获取收款人类型返回信息
 *
 */
public class ListPayeeType implements Serializable {

    public String name;
    public String code;
}
