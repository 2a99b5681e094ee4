/*
 * Loads the data overview in a background task and hands it to the view, showing the wait
 * indicator before the call and dismissing it after the result is delivered. Any exception during
 * the call yields a null result, which the view shows as its empty state. onDestroy drops the view
 * so a late result is ignored.
 */
package com.alibaba.icbu.app.seller.activity.datamanager;

import com.alibaba.icbu.app.seller.activity.datamanager.api.DataOverView;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.intl.android.graphics.AsyncTask;

public class MyDataManagerPresenter {
    MyDataManagerView mView;

    public MyDataManagerPresenter(MyDataManagerView view) {
        mView = view;
    }

    public void loadDataOverView() {
        new LoadDataOverViewTask().execute(2);
    }

    public void onDestroy(){
        mView = null;
    }

    public interface MyDataManagerView {
        void loadDataOverView(DataOverView dataOverView);

        void showToast(String message);

        void showWaitLoading();

        void dismissLoading();
    }

    class LoadDataOverViewTask extends AsyncTask<Void, Void, DataOverView> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mView != null) {
                mView.showWaitLoading();
            }
        }

        @Override
        protected DataOverView doInBackground(Void... params) {
            DataOverView dataOverView = null;
            try {
                dataOverView = BizAppUtil.getInstance().getMyDataOverview().getBody(DataOverView.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dataOverView;
        }

        @Override protected void onPostExecute(DataOverView dataOverView) {
            super.onPostExecute(dataOverView);
            // The view receives the result before the loading indicator is dismissed, and neither
            // happens once the view has been dropped.
            if (mView != null) {
                mView.loadDataOverView(dataOverView);
                mView.dismissLoading();
            }
        }
    }
}
