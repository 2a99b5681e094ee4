/*
 * Drives the currency converter screen: it keeps two selected currency codes, refreshes the
 * supported-currency list and the rates for the chosen pair on background tasks, and reports each
 * result to the fragment. The constructor restores both codes from the app cache, and
 * syncCurrencyConverter stores new choices before starting a rate refresh. Each task reports what
 * BizRate returns for its first query, then refreshes and saves data and reports again, so the
 * fragment can be called twice per sync.
 */
package com.alibaba.intl.android.rate.presenter;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.rate.fragment.CurrencyConverterFragment;
import com.alibaba.intl.android.rate.sdk.biz.BizRate;
import com.alibaba.intl.android.rate.sdk.pojo.SupportedCurrency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 货币转换
 */
public class CurrencyConverterPresenter {

    /**
     * Cache keys for the first and second selected codes; the constructor and
     * syncCurrencyConverter must use the same keys.
     */
    public static final String _SELECT_CURRENCY_CODE_1 = "_select_currency_code_1";
    public static final String _SELECT_CURRENCY_CODE_2 = "_select_currency_code_2";

    CurrencyConverterFragment mViewer;
    PageTrackInfo mPageTrackInfo;

    String mCode1, mCode2;

    /**
     * Latest currencies for positions one and two, taken from index 0 and 1 of a result with at
     * least two entries, and assigned only inside runnables posted to the main looper.
     */
    SupportedCurrency mCurrency1, mCurrency2;

    /**
     * Reads the cached codes through the fragment's activity, so the fragment must be attached
     * when this runs; a missing or empty code falls back to USD, so a first launch shows USD to
     * USD.
     */
    public CurrencyConverterPresenter(CurrencyConverterFragment viewer, PageTrackInfo pageTrackInfo) {
        mViewer = viewer;
        mPageTrackInfo = pageTrackInfo;
        mCode1 = AppCacheSharedPreferences.getCacheString(mViewer.getActivity(), _SELECT_CURRENCY_CODE_1);
        mCode2 = AppCacheSharedPreferences.getCacheString(mViewer.getActivity(), _SELECT_CURRENCY_CODE_2);

        if (TextUtils.isEmpty(mCode1)) {
            mCode1 = "USD";
        }

        if (TextUtils.isEmpty(mCode2)) {
            mCode2 = "USD";
        }
    }

    /**
     * 同步所有支持的汇率
     *
     * @param isNeedShowDialog 同步完成后是否需要弹出对话框
     */


    public void syncSupportCurrencyConverter(boolean isNeedShowDialog) {
        // The task keeps this flag and hands it to the fragment with every result it reports.
        SupportCurrencyConverterAsyncTask asyncTask =
                new SupportCurrencyConverterAsyncTask(isNeedShowDialog);

        asyncTask.execute(2);
    }


    /**
     * 同步汇率
     */
    public void syncCurrencyConverter(String currencyCode1, String currencyCode2) {
        // An empty code keeps the current one and leaves its cache entry unchanged, so passing two
        // nulls just refreshes the current pair.
        if (!TextUtils.isEmpty(currencyCode1)) {
            mCode1 = currencyCode1;
            AppCacheSharedPreferences.putCacheString(mViewer.getActivity(), _SELECT_CURRENCY_CODE_1,
                    currencyCode1);
        }

        if (!TextUtils.isEmpty(currencyCode2)) {
            mCode2 = currencyCode2;
            AppCacheSharedPreferences.putCacheString(mViewer.getActivity(), _SELECT_CURRENCY_CODE_2,
                    currencyCode2);
        }
        // mCode1 is passed before mCode2, and the task maps results back to positions one and two
        // in that order.
        new CNYAsyncTask().execute(2, mCode1, mCode2);
    }

    class CNYAsyncTask extends AsyncTask<String, List<SupportedCurrency>, List<SupportedCurrency>> {

        @Override
        protected List<SupportedCurrency> doInBackground(String... params) {

            List<SupportedCurrency> list;

            // 更新支持的汇率列表
            list = BizRate.getInstance().querySupportCurrencies(Arrays.asList(params));
            // Called directly from the background thread, which is why the override posts its work
            // to the main looper.
            onProgressUpdate(list);

            // Codes whose rate lookup returns null are left out, so only rates actually received
            // reach saveCurrencyConverter.
            Map<String, Double> rates = new HashMap<String, Double>();
            for (String code : params) {
                Double rate = BizRate.getInstance().getCurrencyWithCNY(code);
                if (rate != null) {
                    rates.put(code, rate);
                }
            }

            // 保存汇率
            BizRate.getInstance().saveCurrencyConverter(rates);

            // Querying one code at a time and appending keeps the list in parameter order, and a
            // code held by both positions, e.g. USD and USD, is looked up twice.
            list = new ArrayList<SupportedCurrency>();
            for (String code : params) {
                List<SupportedCurrency> listTmp
                        = BizRate.getInstance().querySupportCurrencies(Collections.singletonList(code));
                list.addAll(listTmp);
            }

            return list;
        }

        @Override
        protected void onProgressUpdate(final List<SupportedCurrency>... values) {
            super.onProgressUpdate(values);

            if (null != mViewer) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // With fewer than two entries the pair can't be filled, so the fragment is
                        // not called and the previous pair stays.
                        if (values != null && values[0] != null && values[0].size() >= 2) {
                            mCurrency1 = values[0].get(0);
                            mCurrency2 = values[0].get(1);
                            mViewer.onSyncCurrencyConverterFinished(values[0]);
                        }
                    }
                });
            }
        }

        @Override
        protected void onPostExecute(final List<SupportedCurrency> result) {
            super.onPostExecute(result);

            if (null != mViewer) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.size() >= 2) {
                            mCurrency1 = result.get(0);
                            mCurrency2 = result.get(1);
                            mViewer.onSyncCurrencyConverterFinished(result);
                        }
                    }
                });
            }
        }

    }

    /**
     * Refreshes the full supported-currency list; its results go to
     * onSyncSupportCurrencyConverter, not to the rate callback.
     */
    class SupportCurrencyConverterAsyncTask extends AsyncTask<Void, List<SupportedCurrency>, List<SupportedCurrency>> {

        boolean isNeedShowDialog = false;

        public SupportCurrencyConverterAsyncTask(boolean isNeedShowDialog) {
            this.isNeedShowDialog = isNeedShowDialog;
        }

        @Override
        protected List<SupportedCurrency> doInBackground(Void... voids) {
            // A failure in the first query is printed and ignored so the refresh below still runs.
            try {
                // 更新支持的汇率列表
                List<SupportedCurrency> list = BizRate.getInstance().querySupportCurrencies(null);
                onProgressUpdate(list);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 更新全部汇率信息
            List<SupportedCurrency> supportCurrency = BizRate.getInstance().getListSupportedCurrencies();
            // saveSupportCurrency is skipped for a null or empty list, but that value is still
            // returned to onPostExecute.
            if (null != supportCurrency && !supportCurrency.isEmpty()) {
                BizRate.getInstance().saveSupportCurrency(supportCurrency);
            }
            return supportCurrency;
        }

        @Override
        protected void onProgressUpdate(final List<SupportedCurrency>... values) {
            super.onProgressUpdate(values);

            // An empty first result is not reported here, whereas onPostExecute passes result on
            // even when it is null or empty.
            if (null != mViewer && values != null && values[0] != null && !values[0].isEmpty()) {
                mViewer.onSyncSupportCurrencyConverter(isNeedShowDialog, values[0]);
            }
        }

        @Override
        protected void onPostExecute(final List<SupportedCurrency> result) {
            super.onPostExecute(result);
            if (null != mViewer) {
                mViewer.onSyncSupportCurrencyConverter(isNeedShowDialog, result);
            }
        }

    }

}
