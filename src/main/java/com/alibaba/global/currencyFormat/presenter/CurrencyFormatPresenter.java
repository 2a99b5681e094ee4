/*
 * Fetches one exchange rate per call on a background AsyncTask with a blocking Mtop POST request.
 * It hands the parsed ExchangeRate to GlobalCurrencyFormatter.updateExchangeRate on the main
 * thread. A missing response, missing data, an MtopException or a parse error each ends as a null
 * result, which the formatter ignores.
 */
package com.alibaba.global.currencyFormat.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.global.currencyFormat.GlobalCurrencyFormatter;
import com.alibaba.global.currencyFormat.exception.MtopException;
import com.alibaba.global.currencyFormat.model.ExchangeRate;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONException;

public class CurrencyFormatPresenter {

    private static final String MTOP_INSTANCEID = "INNER";

    private GlobalCurrencyFormatter mCurrencyFormatter;


    /**
     * Holds only the most recently started task; each new fetch replaces it.
     */
    private GetExchangeRateTask mExchangeRateTask;


    public CurrencyFormatPresenter() {
    }

    public CurrencyFormatPresenter(GlobalCurrencyFormatter currencyFormatter) {
        mCurrencyFormatter = currencyFormatter;
    }

    /**
     * A new task is built per call because an AsyncTask instance can execute only once. Source and
     * target are passed in the order that doInBackground reads them.
     */
    public void getExchangeRateFromNet(Context context, String sourceCur, String targetCur) {
        mExchangeRateTask = new GetExchangeRateTask(context);
        mExchangeRateTask.execute(sourceCur, targetCur);
    }


    private class GetExchangeRateTask extends AsyncTask<String, Integer, ExchangeRate> {

        private Context mContext;

        public GetExchangeRateTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ExchangeRate doInBackground(String... params) {
            String baseCur = params[0];
            String transactionCur = params[1];

            MtopRequest request = new MtopRequest();
            //设置mtop API名字
            request.setApiName("mtop.alibaba.intl.localization.getExchangeRate");
            //设置mtop API版本号
            request.setVersion("1.0");
            request.setNeedEcode(false);

            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("baseCur", baseCur);
            dataMap.put("transactionCur", transactionCur);

            // The two currency codes become the request data under the keys baseCur and
            // transactionCur.
            request.setData(ReflectUtil.convertMapToDataStr(dataMap));
            ExchangeRate exchangeRate = null;
            try { //网络请求
                // Runs on the worker thread; an MtopException leaves the result null.
                exchangeRate = syncRequest(mContext, request);
            } catch (MtopException e) {
            }

            return exchangeRate;
        }

        @Override
        protected void onPostExecute(ExchangeRate exchangeRate) {
            // Runs on the main thread; it needs the formatter-taking constructor, because the
            // no-argument one leaves mCurrencyFormatter null.
            mCurrencyFormatter.updateExchangeRate(exchangeRate);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(ExchangeRate exchangeRate) {
            super.onCancelled(exchangeRate);
        }
    }


    /**
     * Blocks the calling thread until the response arrives; doInBackground calls it on a worker
     * thread.
     */
    public static ExchangeRate syncRequest(Context context, MtopRequest request) throws MtopException {
        Mtop mtopInstance = Mtop.instance(MTOP_INSTANCEID, context);
        MtopBusiness business = MtopBusiness.build(mtopInstance, request);
        business.reqMethod(MethodEnum.POST);

        ExchangeRate exchangeRate = null;
        MtopResponse mtopResponse = business.syncRequest();
        // failed requests carry no data
        if (mtopResponse == null || mtopResponse.getDataJsonObject() == null) {
            return null;
        }
        try {
            // Maps the response data's "model" field onto ExchangeRate with fastjson; either
            // JSONException type returns null.
            exchangeRate = JSONObject.parseObject(mtopResponse.getDataJsonObject().getString("model"), ExchangeRate.class);
        } catch (JSONException e) {
            return null;
        } catch (com.alibaba.fastjson.JSONException e) {
            return null;
        }
        return exchangeRate;
    }


}
