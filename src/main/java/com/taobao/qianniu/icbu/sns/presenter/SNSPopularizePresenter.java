/*
 * Sends a share request for a platform and a target on a background thread and reports the outcome
 * to a listener. getInstance builds one shared instance under a class lock and keeps the
 * application context, not the activity. DoSNSShareAsyncTask calls listener.onPreExecute, then
 * runs a synchronous mtop request off the main thread. In onPostExecute it turns a missing result
 * into success=false, always sets snsPlatform, and delivers the model only if the activity has not
 * finished.
 */
package com.taobao.qianniu.icbu.sns.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.taobao.qianniu.icbu.sns.SNSShareActionActivity;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnLoadingTaskListener;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SnsShareModel;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SNSPopularizePresenter {

    private static SNSPopularizePresenter sInstance;

    private Context mContext;

    /**
     * Stores the application context so the shared instance does not keep an Activity alive.
     */
    private SNSPopularizePresenter(Context context){
        this.mContext = context.getApplicationContext();
    }
    /**
     * The outer null check skips the lock after the first call; the inner check inside the lock
     * stops two threads from both creating an instance.
     */
    public static SNSPopularizePresenter getInstance(Context context){
        if(sInstance == null){
            synchronized (SNSPopularizePresenter.class){
                if(sInstance==null){
                    sInstance = new SNSPopularizePresenter(context);
                }
            }
        }
        return sInstance;
    }
    
    /**
     * Clears the static reference so the next getInstance builds a new instance; tasks that are
     * already running keep working because they do not use mContext.
     */
    public void onDestroy(){
        sInstance = null;
        mContext = null;
    }

    /**
     * Each call starts its own task; several shares can run at once and each reports to its own
     * listener.
     */
    public void doSNSShare(final SNSShareActionActivity activity,final OnLoadingTaskListener listener, String snsPlatform,
                           String targetType, String targetId) {
        new DoSNSShareAsyncTask(activity, listener, snsPlatform, targetType, targetId).execute();
    }

    public class DoSNSShareAsyncTask extends AsyncTask<Void, Void, SnsShareModel> {
        private OnLoadingTaskListener<SnsShareModel> listener;
        private SNSShareActionActivity activity;
        private String snsPlatform;
        private String targetType;
        private String targetId;

        public DoSNSShareAsyncTask(SNSShareActionActivity activity, OnLoadingTaskListener<SnsShareModel> listener, String snsPlatform,
                                   String targetType, String targetId) {
            this.activity = activity;
            this.listener = listener;
            this.snsPlatform = snsPlatform;
            this.targetType = targetType;
            this.targetId = targetId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (null != listener) {
                listener.onPreExecute();
            }
        }

        @Override
        public SnsShareModel doInBackground(Void... params) {
            SnsShareModel snsShareModel = null;
            try {
                JSONObject allParamJo = new JSONObject();
                JSONObject paramJo = new JSONObject();
                paramJo.put("snsPlatform",snsPlatform);
                paramJo.put("targetType",targetType);
                paramJo.put("targetId",targetId);

                allParamJo.put("api", "mtop.alibaba.intl.mobile.supplier.snsShare");
                allParamJo.put("param", paramJo);
                allParamJo.put("ecode", "0");
                allParamJo.put("isHttps", "1");
                allParamJo.put("isSec", "0");
                allParamJo.put("post", "0");
                allParamJo.put("v", "1.0");

                boolean success = false;
                // Blocks this worker thread until the mtop response arrives, which is why the call
                // sits in doInBackground.
                MtopResponse mtopResponse = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), allParamJo, true, true);
                if(mtopResponse!=null && mtopResponse.isApiSuccess()){
                    JSONObject jo = new JSONObject((mtopResponse.getDataJsonObject().toString()));
                    // If "success" is missing or not a boolean, getBoolean throws and the model
                    // stays null, which onPostExecute reports as a failure.
                    success = jo.getBoolean("success");
                    snsShareModel = new SnsShareModel();
                    snsShareModel.success = success;
                    snsShareModel.snsPlatform = snsPlatform;
                }

            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            return snsShareModel;
        }

        @Override
        public void onPostExecute(SnsShareModel result) {
            super.onPostExecute(result);

            // When the activity has finished, the listener gets no onPostExecute at all.
            if (null != activity && !activity.isFinishing()) {
                if(result == null){
                    result = new SnsShareModel();
                    result.success = false;
                }
                // Sets the platform on every result, so a request that failed with a null model
                // still tells the listener which platform it was for.
                result.snsPlatform = snsPlatform;
                if (null != listener) {
                    listener.onPostExecute(result);
                }
            }
        }
    }

}
