/*
 * Converts and formats money amounts using cached exchange rates, and fetches missing or expired
 * rates in the background through CurrencyFormatPresenter. Until any rate has been stored,
 * formatCurrency first asks for USD against the locale currency. It then looks up the requested
 * pair. A missing or expired rate starts a fetch unless one for that pair is already flagged in
 * progress, and the call returns the amount unconverted. The fetched rate comes back through
 * updateExchangeRate, which stores it and clears the flag.
 */
package com.alibaba.global.currencyFormat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.global.currencyFormat.listener.UpdateRateCallback;
import com.alibaba.global.currencyFormat.model.ExchangeRate;
import com.alibaba.global.currencyFormat.presenter.CurrencyFormatPresenter;
import com.alibaba.global.currencyFormat.util.CurrencyFormatUtil;
import com.alibaba.global.locale.core.GlobalLocaleManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalCurrencyFormatter {
    private static final String SOURCE_CUR = "USD";
    /**
     * Static flag set only by updateExchangeRate once a rate is stored; until then every
     * formatCurrency call issues the USD fetch again.
     */
    private static boolean mIsInited = false;


    /**
     * Keyed by "source_target", e.g. "USD_EUR"; entries are replaced but never removed.
     */
    private Map<String, ExchangeRate> mExchangeRateMap = new HashMap<>();
    /**
     * True for a pair from the moment formatCurrencyOrFetch starts its fetch until
     * updateExchangeRate stores that pair's rate.
     */
    private Map<String, Boolean> mRefreshRateStatus = new HashMap<>();
    private List<UpdateRateCallback> mUpdateRateListenerList = new ArrayList<>();//防止连续调用

    private CurrencyFormatPresenter mCurrencyFormatPresenter;


    private static class GlobalCurrencyFormatterHolder {
        private static final GlobalCurrencyFormatter sCurrencyFormatter = new GlobalCurrencyFormatter();
    }

    private GlobalCurrencyFormatter() {
    }

    public static GlobalCurrencyFormatter getInstance() {
        return GlobalCurrencyFormatterHolder.sCurrencyFormatter;
    }


    /**
     * number format
     * x,xxx.xx    (28392928392.58  ->  28,392,928,392.58)
     */
    public String formatNumber(BigDecimal source) {
        return CurrencyFormatUtil.formatNumberToString(source.doubleValue());
    }


    /**
     * init
     */
    private void initExchangeRate(Context context) {
        // Creates the presenter on first use; formatCurrencyOrFetch relies on this having run, so
        // that the presenter is not null.
        String targetCur = GlobalLocaleManager.getInstance().getCurrencyCode(context);
        if (mCurrencyFormatPresenter == null) {
            mCurrencyFormatPresenter = new CurrencyFormatPresenter(this);
        }
        mCurrencyFormatPresenter.getExchangeRateFromNet(context, SOURCE_CUR, targetCur);
    }

    public String formatCurrency(final Context context, final String sourceCur, final String targetCur, final BigDecimal number) {
        //初始化
        if (!mIsInited) {
            initExchangeRate(context);
        }
        // The callback re-runs the lookup with a null callback, so it cannot queue itself again.
        return formatCurrencyOrFetch(context, sourceCur, targetCur, number, new UpdateRateCallback() {
            @Override
            public String updateCurrencyRate() {
                return formatCurrencyOrFetch(context, sourceCur, targetCur, number, null);
            }
        });
    }

    /**
     * 获取用户语言对应的标准货币格式的字符串
     */
    private String formatCurrencyOrFetch(Context context, final String sourceCur, final String targetCur, BigDecimal source, UpdateRateCallback callback) {

        String rateKey = sourceCur + "_" + targetCur;

        String formatAmount;

        ExchangeRate exchangeRate = mExchangeRateMap.get(rateKey);

        // expiryDate is compared with the current epoch milliseconds; a rate whose expiry equals
        // now counts as expired.
        if (exchangeRate == null || exchangeRate.expiryDate <= System.currentTimeMillis()) {//对应的ExchangeRate还没拉过，或者ExchangeRate的expiryDate已经过期
            //需要拉一次汇率
            if (mRefreshRateStatus.containsKey(rateKey) && mRefreshRateStatus.get(rateKey)) {
                //正在更新，把回调的method放到队列中 防止连续调用
                if (callback != null) {
                    mUpdateRateListenerList.add(callback);
                }
            } else {
                mRefreshRateStatus.put(rateKey, true);
                //还没开始更新，开始更新
                if (callback != null) {
                    mUpdateRateListenerList.add(callback);
                }
                mCurrencyFormatPresenter.getExchangeRateFromNet(context, sourceCur, targetCur);

                // Runs the queued callbacks synchronously, right after the request is started and
                // before its result arrives.
                setUpdateRateListenerList();
            }
            // Uses BigDecimal's toString, e.g. "USD 10".
            formatAmount = sourceCur + " " + source;
        } else {
            double rate = exchangeRate.rate;
            BigDecimal targetCurPrice = CurrencyFormatUtil.calculatePrice(source, rate);
            // E.g. 10 at a rate of 0.9 gives 9.00 and "EUR 9.00".
            formatAmount = targetCur + " " + CurrencyFormatUtil.formatNumberToString(targetCurPrice.doubleValue());
        }

        return formatAmount;
    }


    /**
     * Invokes queued callbacks in insertion order, then empties the list so each runs once; their
     * returned strings are not used.
     */
    private void setUpdateRateListenerList() {
        for (UpdateRateCallback callback : mUpdateRateListenerList) {
            if (callback != null) {
                callback.updateCurrencyRate();
            }
        }

        mUpdateRateListenerList.clear();
    }


    /**
     * Called on the main thread with the presenter's result. A null rate or an empty currency
     * returns early and leaves the pair's refresh flag unchanged.
     */
    public void updateExchangeRate(ExchangeRate exchangeRate) {
        if (exchangeRate == null) {
            return;
        }

        String sourceCur = exchangeRate.baseCur;
        String targetCur = exchangeRate.transactionCur;

        if (exchangeRate == null || TextUtils.isEmpty(sourceCur) || TextUtils.isEmpty(targetCur)) {
            return;
        }

        String rateKey = sourceCur + "_" + targetCur;
        mExchangeRateMap.put(rateKey, exchangeRate);
        mRefreshRateStatus.put(rateKey, false);//更新结束
        mIsInited = true;
    }
}
