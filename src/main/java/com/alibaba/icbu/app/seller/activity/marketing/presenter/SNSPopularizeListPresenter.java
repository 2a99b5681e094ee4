/*
 * Loads the products recommended for social promotion and shortens URLs for sharing, each on a
 * background task given the list activity. A single shared instance is built lazily with
 * double-checked locking and keeps the first context it receives. onDestroy clears that instance,
 * so the next getInstance call builds a fresh one. Each task calls the caller's listener before it
 * starts and again when it finishes, passing the result, or null when the fetch failed.
 */
package com.alibaba.icbu.app.seller.activity.marketing.presenter;

import android.content.Context;

import com.alibaba.icbu.app.seller.activity.sns.SNSPopularizeListActivity;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnLoadingTaskListener;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.biz.BizSNSPopularize;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.SNSPopularizeListModel;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.SNSPopularizeModel;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShortUrlModel;
import com.alibaba.intl.android.graphics.WeakAsyncTask;

import java.util.ArrayList;

public class SNSPopularizeListPresenter {
    private Context mContext;
    /**
     * The shared instance; onDestroy resets it to null.
     */
    private static SNSPopularizeListPresenter sInstance;

    private SNSPopularizeListPresenter(Context context) {
        this.mContext = context;
    }

    public static SNSPopularizeListPresenter getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (SNSPopularizeListPresenter.class) {
                if (sInstance == null) {
                    // Later calls ignore their context argument, so the presenter keeps the
                    // context from the first call.
                    sInstance = new SNSPopularizeListPresenter(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * The listener is typed loosely here and handed to a task that delivers an ArrayList of
     * SNSPopularizeModel, which may be null.
     */
    public void getSNSPopularizeListFromServer(final SNSPopularizeListActivity activity, final OnLoadingTaskListener listener) {
        (new SNSPopularizeListAsyncTask(activity, listener)).execute(1);
    }

    public void generateShortUrlFromServer(final SNSPopularizeListActivity activity, final String srcUrl, final OnLoadingTaskListener<SNSShortUrlModel> listener) {
        (new SNSPopularizeUrlLong2ShortTask(activity, srcUrl, listener)).execute(1);
    }

    static class SNSPopularizeListAsyncTask extends WeakAsyncTask<SNSPopularizeListActivity, Void, Void, ArrayList<SNSPopularizeModel>> {
        private OnLoadingTaskListener<ArrayList<SNSPopularizeModel>> listener;

        public SNSPopularizeListAsyncTask(SNSPopularizeListActivity activity, OnLoadingTaskListener<ArrayList<SNSPopularizeModel>> listener) {
            super(activity);
            this.listener = listener;
        }

        @Override
        protected void onPreExecute(SNSPopularizeListActivity activity) {
            super.onPreExecute(activity);
            if(listener != null) listener.onPreExecute();
        }

        @Override
        protected ArrayList<SNSPopularizeModel> doInBackground(SNSPopularizeListActivity activity, Void... voids) {
            // Stays null when the service returns no model or throws, so the listener receives
            // null rather than an exception.
            ArrayList<SNSPopularizeModel> resultArr = null;
            try {
                SNSPopularizeListModel snsPopularizeListModel = BizSNSPopularize.getInstance().getSNSPopularizeList();
                if(snsPopularizeListModel != null) {
                    resultArr = snsPopularizeListModel.getSnsRecommendProductList();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            return resultArr;
        }

        @Override
        protected void onPostExecute(SNSPopularizeListActivity activity, ArrayList<SNSPopularizeModel> result) {
            super.onPostExecute(activity, result);
            // The listener is optional; without one the task still runs, but its result is
            // dropped.
            if(listener != null) listener.onPostExecute(result);
        }
    }

    static class SNSPopularizeUrlLong2ShortTask extends WeakAsyncTask<SNSPopularizeListActivity, Void, Void, SNSShortUrlModel> {
        private String srcUrl;
        private OnLoadingTaskListener<SNSShortUrlModel> listener;

        public SNSPopularizeUrlLong2ShortTask(SNSPopularizeListActivity activity, String srcUrl, OnLoadingTaskListener<SNSShortUrlModel> listener) {
            super(activity);
            this.srcUrl = srcUrl;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute(SNSPopularizeListActivity activity) {
            super.onPreExecute(activity);
            if(listener != null) listener.onPreExecute();
        }

        @Override
        protected SNSShortUrlModel doInBackground(SNSPopularizeListActivity activity, Void... voids) {
            // Any exception from the shortening call is printed and turned into a null result for
            // the listener.
            SNSShortUrlModel snsShortUrlModel = null;
            try {
                snsShortUrlModel = BizSNSPopularize.getInstance().generateShortUrl(srcUrl);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return snsShortUrlModel;
        }

        @Override
        protected void onPostExecute(SNSPopularizeListActivity activity, SNSShortUrlModel result) {
            super.onPostExecute(activity, result);
            if(listener != null) listener.onPostExecute(result);
        }
    }

    public void onDestroy() {
        // Clearing the static reference lets the next getInstance create a new presenter with a
        // fresh context; an instance still held elsewhere keeps working with no context.
        sInstance = null;
        mContext = null;
    }
}
