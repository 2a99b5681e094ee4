/*
 * Lets the user pick a display currency from a list. initBodyControl builds the list around the
 * saved selection, adds an underlined disclaimer footer and, when online, starts
 * SupportCurrencyConverterAsyncTask; onCallRefreshAction starts the task again. The task queries
 * the supported currencies, reads and saves BizRate's list, and passes the results to
 * onSyncSupportCurrencyConverter, which replaces the adapter data. Tapping a row saves its code,
 * returns RESULT_OK and finishes the screen.
 */
package com.alibaba.intl.android.rate.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.rate.R;
import com.alibaba.intl.android.rate.adapter.CurrencySettingsAdapter;
import com.alibaba.intl.android.rate.sdk.biz.BizRate;
import com.alibaba.intl.android.rate.sdk.pojo.SupportedCurrency;

import java.util.ArrayList;
import java.util.List;

public class CurrencySettingsActivity extends ActivityParentSecondary implements View.OnClickListener, OnItemClickListener {

    RecyclerViewExtended mRecyclerViewExtended;
    CurrencySettingsAdapter mCurrencySettingsAdapter;
    TextView mCurrencyDisclaimerTv;

    public static final int _REQ_CURRENCY_SETTINGS = 0x07c8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_currency_settings;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.ma_currency_tool_select);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mRecyclerViewExtended = (RecyclerViewExtended) this.findViewById(R.id.id_activity_list_currency_settings);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mRecyclerViewExtended.setLayoutManager(linearLayoutManager);

        // Reads the previously saved currency code and hands it to the adapter before any list
        // data is loaded.
        String selectCurrencyCode = BizRate.getInstance().getSelectCurrencySettings(this);
        mCurrencySettingsAdapter = new CurrencySettingsAdapter(this, selectCurrencyCode);
        mCurrencySettingsAdapter.setOnItemClickListener(this);

        View footView = getLayoutInflater().inflate(R.layout.layout_footview_currency_disclaimer, mRecyclerViewExtended, false);
        this.mCurrencyDisclaimerTv = (TextView) footView.findViewById(R.id.id_text_rate_tools_disclaimer);
        this.mCurrencyDisclaimerTv.setPaintFlags(this.mCurrencyDisclaimerTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.mCurrencyDisclaimerTv.setOnClickListener(this);
        this.mRecyclerViewExtended.addFooterView(footView);

        this.mRecyclerViewExtended.setAdapter(mCurrencySettingsAdapter);

        displayNetworkUnavailable(mContentView);

        // Without a connection no fetch starts here. onCallRefreshAction starts the same task
        // whenever it is invoked.
        if (isNetworkConnected()) {
            new SupportCurrencyConverterAsyncTask().execute(2);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        new SupportCurrencyConverterAsyncTask().execute(2);
    }

    /**
     * 加载支持币种列表后处理
     *
     * @param supportedCurrencies
     */
    public void onSyncSupportCurrencyConverter(List<SupportedCurrency> supportedCurrencies) {

        // A null or empty list returns before the loading dialog is dismissed, and the adapter's
        // current rows stay in place.
        if (supportedCurrencies == null || supportedCurrencies.isEmpty()) {
            return;
        }

        dismissDialogLoading();

        // Passes a fresh ArrayList copy, so later changes to the caller's list do not reach the
        // adapter.
        mCurrencySettingsAdapter.setArrayList(new ArrayList<SupportedCurrency>(supportedCurrencies));
    }

    @Override
    public void onItemClick(View view, int position) {

        // Rows whose data is missing are ignored, and nothing is saved for them.
        if (mCurrencySettingsAdapter.getArrayList() == null || mCurrencySettingsAdapter.getArrayList().get(position) == null) {
            return;
        }

        String selectCurrencyCode = mCurrencySettingsAdapter.getArrayList().get(position).code;

        // Persists the chosen code, for example "USD", through BizRate, then reports RESULT_OK to
        // whoever started this screen.
        BizRate.getInstance().saveSelectCurrencySettings(this, selectCurrencyCode);

        setResult(Activity.RESULT_OK);

        TrackMap trackMap = new TrackMap();
        // The tracking payload takes the form currency=<code>, for example currency=USD.
        trackMap.put("ut5", "currency=" + selectCurrencyCode);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "select_currency", trackMap);

        finishActivity();
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }


    @Override
    public void onClick(View v) {

        // Only the disclaimer footer is registered with this listener, and it opens
        // CurrencyDisclaimerActivity.
        if (v.getId() == R.id.id_text_rate_tools_disclaimer) {
            Intent intent = new Intent();
            intent.setClass(this, CurrencyDisclaimerActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo("CurrencySetting");
    }


    /**
     * Shows the loading dialog before the fetch starts. Results reach
     * onSyncSupportCurrencyConverter through both onProgressUpdate and onPostExecute.
     */
    class SupportCurrencyConverterAsyncTask extends AsyncTask<Void, List<SupportedCurrency>, List<SupportedCurrency>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //显示加载动画
            showDialogLoading();
        }

        @Override
        protected List<SupportedCurrency> doInBackground(Void... params) {
            try {
                // The query result is passed straight to onProgressUpdate from inside this method.
                // A thrown exception is only printed, and the method carries on.
                List<SupportedCurrency> supportedCurrencies = BizRate.getInstance().querySupportCurrencies(null);
                onProgressUpdate(supportedCurrencies);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Whether or not the query succeeded, BizRate's list is read, saved and returned.
            // After a success the list is therefore applied twice, once via onProgressUpdate and
            // again in onPostExecute.
            List<SupportedCurrency> supportedCurrencies = BizRate.getInstance().getListSupportedCurrencies();
            BizRate.getInstance().saveSupportCurrency(supportedCurrencies);
            return supportedCurrencies;
        }

        @SafeVarargs
        @Override
        protected final void onProgressUpdate(List<SupportedCurrency>... values) {
            super.onProgressUpdate(values);
            // A finishing activity receives no further list updates.
            if (CurrencySettingsActivity.this.isFinishing()) return;
            if (values != null && values[0] != null) {
                onSyncSupportCurrencyConverter(values[0]);
            }
        }

        @Override
        protected void onPostExecute(List<SupportedCurrency> supportedCurrencies) {
            super.onPostExecute(supportedCurrencies);
            // Uses the same finishing guard as onProgressUpdate. A null final list is skipped
            // here, and an empty one is dropped in onSyncSupportCurrencyConverter.
            if (CurrencySettingsActivity.this.isFinishing()) return;
            if (supportedCurrencies != null) {
                onSyncSupportCurrencyConverter(supportedCurrencies);
            }
        }
    }
}
