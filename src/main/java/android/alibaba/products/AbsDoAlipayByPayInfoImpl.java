package android.alibaba.products;

import android.alibaba.support.payonline.AbsDoAlipayTask;

/**
 * Pays with pay info that is already signed (taken from the payment page's address).
 */
public class AbsDoAlipayByPayInfoImpl extends AbsDoAlipayTask {

    private final String mPayInfo;

    public AbsDoAlipayByPayInfoImpl(String payInfo) {
        mPayInfo = payInfo;
    }

    @Override
    public String getPayinfo() {
        return mPayInfo;
    }
}
