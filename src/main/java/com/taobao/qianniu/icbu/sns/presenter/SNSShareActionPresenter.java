/*
 * Fetches a short URL through an AsyncTask and reports the result to a listener. The listener's
 * onPreExecute and onPostExecute are called on the main thread, and the result is passed on
 * unchanged, including null.
 */
package com.taobao.qianniu.icbu.sns.presenter;

import android.os.AsyncTask;

import com.alibaba.icbu.app.seller.activity.marketing.listener.OnLoadingTaskListener;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShortUrlModel;

public class SNSShareActionPresenter {

    public SNSShareActionPresenter(){
    }

    /**
     * 对外部提供短链接获取接口
     * @param listener
     */
    public void generateShortUrlFromServer(String url, OnLoadingTaskListener<SNSShortUrlModel> listener) {
        // Each call starts a new task; the result comes only through the listener.
        new SNSPopularizeUrlLong2ShortTask(url, listener).execute();
    }

    public class SNSPopularizeUrlLong2ShortTask extends AsyncTask<Void, Void, SNSShortUrlModel> {
        private String srcUrl;
        private OnLoadingTaskListener<SNSShortUrlModel> listener;

        public SNSPopularizeUrlLong2ShortTask(String srcUrl, OnLoadingTaskListener<SNSShortUrlModel> listener) {
            this.srcUrl = srcUrl;
            this.listener = listener;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (null != listener) {
                listener.onPreExecute();
            }
        }

        @Override
        public SNSShortUrlModel doInBackground(Void... params) {

            SNSShortUrlModel snsShortUrlModel = null;

            // Returns the local model, which is null here, so listeners must accept a null result.
            return snsShortUrlModel;
        }

        @Override
        public void onPostExecute(SNSShortUrlModel result) {
            super.onPostExecute(result);
                // Unlike the share task, this does not check an activity and does not replace a
                // null result.
                if (null != listener) {
                    listener.onPostExecute(result);
                }
        }
    }

    public void onDestroy(){
    }
}
