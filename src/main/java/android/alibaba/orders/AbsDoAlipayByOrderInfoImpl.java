/*
 * Supplies the Alipay pay info for one order: getPayinfo fetches the order's signature from
 * BizTradeAssurance and returns its sign, or an empty string when no signature comes back.
 */
package android.alibaba.orders;

import android.alibaba.orders.sdk.biz.BizTradeAssurance;
import android.alibaba.orders.sdk.pojo.OrderAlipaySignature;
import android.alibaba.support.payonline.AbsDoAlipayTask;

public class AbsDoAlipayByOrderInfoImpl extends AbsDoAlipayTask
{
    private String mOrderId;

    public AbsDoAlipayByOrderInfoImpl(String orderId)
    {
        mOrderId = orderId;
    }

    @Override
    public String getPayinfo() throws Throwable
    {
        String sign = "";

        OrderAlipaySignature signature = BizTradeAssurance.getInstance().getAlipaySignature(mOrderId);
        if ( signature != null )
        {
            sign = signature.sign;
        }

        return sign;
    }

}
