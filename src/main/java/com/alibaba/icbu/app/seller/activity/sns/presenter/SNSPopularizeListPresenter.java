/*
 * A lazily created, process-wide presenter that runs two background server calls for the SNS
 * promotion screen: loading the recommended product list and turning a long URL into a short one.
 * Each call creates a one-off task that forwards onPreExecute and onPostExecute to the given
 * OnLoadingTaskListener, with failures logged and reported as a null result.
 */
package com.alibaba.icbu.app.seller.activity.sns.presenter;

import android.content.Context;

import com.alibaba.icbu.app.seller.activity.marketing.listener.OnLoadingTaskListener;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.biz.BizSNSPopularize;
import com.alibaba.icbu.app.seller.activity.sns.SNSProductFragment;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSPopularizeListModel;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSPopularizeModel;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShortUrlModel;
import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;

public class SNSPopularizeListPresenter {

    /**
     * The shared instance; onDestroy clears it so the next getInstance builds a fresh one.
     */
    private static SNSPopularizeListPresenter sInstance;
    private Context mContext;

    /**
     * Keeps the application context, so a passed activity is not held by the static instance.
     */
    private SNSPopularizeListPresenter(Context pContext){
        mContext = pContext.getApplicationContext();
    }

    /**
     * Double-checked creation under the class lock; only the first caller's context is used, and
     * later callers get the same instance.
     */
    public static SNSPopularizeListPresenter getInstance(Context pContext){
        if(sInstance == null){
            synchronized (SNSPopularizeListPresenter.class){
                if(sInstance == null)
                    sInstance = new SNSPopularizeListPresenter(pContext);
            }
        }
        return sInstance;
    }
    /**
     * The raw listener is handed to a typed task and receives the product list or null.
     */
    public void getSNSPopularizeListFromServer(final SNSProductFragment pFragment, final OnLoadingTaskListener pListener){
        new SNSPopularizeListAsyncTask(pListener).execute(1);
    }

    public void generateShortUrlFromServer(SNSProductFragment pFragment, String pLongUrl, final OnLoadingTaskListener<SNSShortUrlModel> pUrlListener) {
        new SNSPopularizeUrlLong2ShortTask(pLongUrl, pUrlListener).execute(1);
    }

    class SNSPopularizeListAsyncTask extends AsyncTask<Void, Void, ArrayList<SNSPopularizeModel>>{
        private OnLoadingTaskListener<ArrayList<SNSPopularizeModel>> listener;

        public SNSPopularizeListAsyncTask(OnLoadingTaskListener<ArrayList<SNSPopularizeModel>> pListener){
            listener = pListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(listener != null){
                listener.onPreExecute();
            }
        }

        /**
         * A null list model and any exception both give null, so the listener must treat null as
         * nothing loaded.
         */
        @Override
        protected ArrayList<SNSPopularizeModel> doInBackground(Void... pVoids) {
            SNSPopularizeListModel snsPopularizeList = null;
            try {
                snsPopularizeList = BizSNSPopularize.getInstance().getSNSPopularizeList();
                if(snsPopularizeList!= null){
                    return snsPopularizeList.getSnsRecommendProductList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<SNSPopularizeModel> pSnsPopularizeModelArrayList) {
            super.onPostExecute(pSnsPopularizeModelArrayList);
            if(listener != null){
                listener.onPostExecute(pSnsPopularizeModelArrayList);
            }
        }
    }

    class SNSPopularizeUrlLong2ShortTask extends AsyncTask<Void, Void, SNSShortUrlModel> {
        private OnLoadingTaskListener<SNSShortUrlModel> listener;
        private String srcUrl;

        public SNSPopularizeUrlLong2ShortTask(String pLongUrl, OnLoadingTaskListener<SNSShortUrlModel> pUrlListener){
            srcUrl = pLongUrl;
            listener = pUrlListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(listener != null){
                listener.onPreExecute();
            }

        }
        /**
         * Any failure from the short-URL call is logged and yields null.
         */
        @Override
        protected SNSShortUrlModel doInBackground(Void... params) {
            try {
                return BizSNSPopularize.getInstance().generateShortUrl(srcUrl);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(SNSShortUrlModel pUrlListener) {
            super.onPostExecute(pUrlListener);
            if(listener != null){
                listener.onPostExecute(pUrlListener);
            }

        }
    }

    /**
     * Drops the shared instance; tasks already running keep their own listeners and still call
     * them.
     */
    public void onDestroy() {
        sInstance = null;
        mContext = null;
    }


}
