/*
 * Converts a long URL to a short one in a background task and reports to a caller-supplied
 * listener. generateShortUrlFromServer starts a new task for each call. The task calls the
 * listener's onPreExecute first, then asks the marketing BizSNSPopularize singleton for the short
 * URL in doInBackground. It then passes the result to the listener's onPostExecute, or null if any
 * exception was thrown.
 */
package com.alibaba.icbu.app.seller.activity.sns.presenter;

import com.alibaba.icbu.app.seller.activity.marketing.listener.OnLoadingTaskListener;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.biz.BizSNSPopularize;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShortUrlModel;
import com.alibaba.intl.android.graphics.AsyncTask;

public class SNSShareActionPresenter {

    public void generateShortUrlFromServer(String srcUrl,
                                           OnLoadingTaskListener<SNSShortUrlModel> listener) {
        // A new task is built on every call, so overlapping requests each keep their own URL and
        // listener.
        new SNSPopularizeUrlLong2ShortTask(srcUrl, listener).execute(1);
    }

    //长链接转化为短链接
    class SNSPopularizeUrlLong2ShortTask extends AsyncTask<Void, Void, SNSShortUrlModel> {

        /**
         * Both fields are set only through the constructor and are read later by the task's
         * callbacks.
         */
        private String srcUrl;
        private OnLoadingTaskListener<SNSShortUrlModel> listener;

        public SNSPopularizeUrlLong2ShortTask(String srcUrl, OnLoadingTaskListener<SNSShortUrlModel> listener){
            this.srcUrl = srcUrl;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A null listener is allowed; the callbacks are then skipped and the result is
            // dropped.
            if (listener != null) {
                listener.onPreExecute();
            }
        }

        @Override
        protected SNSShortUrlModel doInBackground(Void... params) {
            SNSShortUrlModel resultModel = null;
            try {
                resultModel = BizSNSPopularize.getInstance().generateShortUrl(srcUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultModel;
        }

        @Override
        protected void onPostExecute(SNSShortUrlModel snsShortUrlModel) {
            super.onPostExecute(snsShortUrlModel);
            // Runs after doInBackground and receives its return value unchanged, including null.
            if (listener != null) {
                listener.onPostExecute(snsShortUrlModel);
            }
        }
    }


    public void onDestroy() {

    }
}
