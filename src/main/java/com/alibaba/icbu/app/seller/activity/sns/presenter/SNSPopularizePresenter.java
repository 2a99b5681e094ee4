/*
 * A shared presenter that asks the server, in the background, to share a promotion on one SNS
 * platform, and reports the outcome to an OnLoadingTaskListener. While the activity is still
 * running, the listener gets a non-null SnsShareModel stamped with the requested platform, with
 * success false when the call failed or returned nothing.
 */
package com.alibaba.icbu.app.seller.activity.sns.presenter;

import android.content.Context;

import com.alibaba.icbu.app.seller.activity.marketing.listener.OnLoadingTaskListener;
import com.alibaba.icbu.app.seller.activity.sns.SNSShareActionActivity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.biz.BizSnsPopularize;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SnsShareModel;
import com.alibaba.intl.android.graphics.AsyncTask;

public class SNSPopularizePresenter {

    /**
     * Cleared by onDestroy; the next getInstance builds a new one.
     */
    private static SNSPopularizePresenter sInstance;
    private Context mContext;

    private SNSPopularizePresenter(Context pContext){
        mContext = pContext.getApplicationContext();
    }

    /**
     * Double-checked lazy creation; only the first caller's application context is kept.
     */
    public static SNSPopularizePresenter getInstance(Context pContext){
        if(sInstance == null){
            synchronized (SNSPopularizePresenter.class){
                if(sInstance == null)
                    sInstance = new SNSPopularizePresenter(pContext);
            }
        }
        return sInstance;
    }


    public void onDestroy() {
        sInstance = null;
        mContext = null;
    }


    /**
     * Each call starts its own task, so repeated taps send repeated share requests.
     */
    public void doSNSShare(SNSShareActionActivity pActivity, OnLoadingTaskListener pSnsPopularizeModelOnLoadingTaskListener, String pSnsPlatform, String pTopicType, String pPromotionId) {
        DoSNSShareAsyncTask doSnsShareAsyncTask = new DoSNSShareAsyncTask(pActivity, pSnsPopularizeModelOnLoadingTaskListener, pSnsPlatform, pTopicType, pPromotionId);
        doSnsShareAsyncTask.execute(2);
    }

    class DoSNSShareAsyncTask extends AsyncTask<Void, Void, SnsShareModel> {
        private OnLoadingTaskListener<SnsShareModel> listener;
        private String snsPlatform;
        private String topicType;
        private String promotionId;
        /**
         * Held by the task so that the result can be dropped once this activity is finishing.
         */
        private SNSShareActionActivity mActivity;

        public DoSNSShareAsyncTask(SNSShareActionActivity pActivity, OnLoadingTaskListener<SnsShareModel> pListener, String pSnsPlatForm, String pTopicType, String pPromotionId){
            mActivity = pActivity;
            listener = pListener;
            snsPlatform = pSnsPlatForm;
            topicType = pTopicType;
            promotionId = pPromotionId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(listener != null){
                listener.onPreExecute();
            }
        }

        @Override
        protected SnsShareModel doInBackground(Void... pVoids) {
            // An exception is logged and leaves the model null, which onPostExecute turns into a
            // failure model.
            SnsShareModel snsShareModel = null;
            try {
                snsShareModel = BizSnsPopularize.getInstance().doSnsShare(snsPlatform, topicType, promotionId);
                if(snsShareModel == null){
                    snsShareModel = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return snsShareModel;
        }

        @Override
        protected void onPostExecute(SnsShareModel pResult) {
            super.onPostExecute(pResult);
            // A finishing activity gets no onPostExecute at all, even though its listener already
            // received onPreExecute.
            if(mActivity == null || mActivity.isFinishing()){
                return ;
            }
            // For example, a network failure arrives here as null and reaches the listener as a
            // new SnsShareModel with success false and snsPlatform set.
            if(pResult == null){
                pResult = new SnsShareModel();
                pResult.success = false;
            }

            // Stamped so the listener knows which platform the result is for, replacing any value
            // from the server.
            pResult.snsPlatform = this.snsPlatform;
            if(listener != null){
                listener.onPostExecute(pResult);
            }
        }
    }

}
