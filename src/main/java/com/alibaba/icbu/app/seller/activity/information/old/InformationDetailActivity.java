/*
 * Shows one information message in a web view, with its page-view count and a like toggle.
 * onCreate builds the views, shows a wait dialog and requests the detail using the informationId
 * intent extra; the reply fills the title, HTML body and counts. praiseFlag is set from the detail
 * reply and flipped after each successful like or cancel call, and it decides which operation the
 * next tap sends. The screen moves between three states: waiting with content and error panel
 * hidden, content shown, and a network error panel whose refresh button repeats the request.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import android.alibaba.support.hybird.view.HybridWebView;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.information.response.InformationDetail;
import com.alibaba.icbu.app.seller.activity.information.response.InformationOperation;
import com.alibaba.icbu.app.seller.config.AppNewConfig;
import com.alibaba.icbu.app.seller.network.RealizeApiTask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.HashMap;

public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {

    private ProgressDialog progress;
    private ScrollView informationScrollview;
    private HybridWebView informationDetailWebview;
    private LinearLayout informationDetailLayout;
    private TextView informationDetailPageView;
    private TextView informationDetailPraise;
    private ImageView informationPraiseImage;
    private LinearLayout informationNetworkError;
    private TextView informationTitle;
    private TextView informationTitleLeftbtn;
    private Button informationNetworkRefresh;
    private View informationToolBarArea;
    private TextView informationDetailTitle;
    private TextView informationDatailTime;
    /**
     * True while the like icon is shown as liked; it selects whether the next tap sends "cancel"
     * or "like".
     */
    private boolean praiseFlag;

    /**
     * Cancelling the wait dialog only closes it. A request already sent still runs, and its
     * callback still updates the screen.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            hideProgress();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_main_detail);
        initView();
        getDetailTask();
    }

    private void initView() {
        informationTitle = (TextView) findViewById(R.id.title);
        informationTitleLeftbtn = (TextView) findViewById(R.id.title_leftbtn);
        informationTitleLeftbtn.setOnClickListener(this);
        informationScrollview = (ScrollView) findViewById(R.id.information_detail_scrollview);
        informationDetailWebview = (HybridWebView) findViewById(R.id.information_detail_webview);
        informationDetailWebview.getSettings().setJavaScriptEnabled(true);
        informationDetailLayout = (LinearLayout) findViewById(R.id.information_detail_layout);
        informationPraiseImage = (ImageView) findViewById(R.id.information_detail_praise_image);
        informationDetailPageView = (TextView) findViewById(R.id.information_detail_pageview);
        informationDetailPraise = (TextView) findViewById(R.id.information_detail_praise);
        informationDetailPraise.setOnClickListener(this);
        informationNetworkError = (LinearLayout) findViewById(R.id.information_detail_networkerror);
        informationToolBarArea = findViewById(R.id.tool_bar_area);
        // The tool bar area starts hidden, and nothing in this class shows it again.
        informationToolBarArea.setVisibility(View.GONE);
        informationNetworkRefresh = (Button) findViewById(R.id.refresh);
        informationNetworkRefresh.setOnClickListener(this);
        // Called here so the wait dialog is already up before getDetailTask starts the request.
        showProgress();
    }

    private void getDetailTask() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The message id comes from the informationId extra set by the caller; if that extra is
        // missing, null goes into the params.
        params.put("msgId", getIntent().getStringExtra("informationId"));
        new RealizeApiTask(AppNewConfig.GET_INFORMATION_SUBSCRIPTION_DETAIL, params, new ResponseDelivery<OceanServerResponse>() {

            @Override
            public void deliveryResult(OceanServerResponse result) {
                hideProgress();
                // The content panel is shown even when the body cannot be parsed, which leaves its
                // views without data.
                showInformationDetail();
                InformationDetail informationDetail = result.getBody(InformationDetail.class);
                if (informationDetail != null) {
                    informationTitle.setText(informationDetail.getTitle());
                    // A null base URL loads the HTML as inline data, decoded as utf-8.
                    informationDetailWebview.loadDataWithBaseURL(null, informationDetail.getContent(), "text/html", "utf-8", null);
                    informationDetailPageView.setText(informationDetail.getPvCount());
                    informationDetailPraise.setText(informationDetail.getLikeCount());
                    if (informationDetail.isLikeClick()) {
                        informationPraiseImage.setImageResource(R.drawable.information_praise);
                        praiseFlag = true;
                    } else {
                        informationPraiseImage.setImageResource(R.drawable.information_no_praise);
                        praiseFlag = false;
                    }
                }
            }

            @Override
            public void deliveryError(int statusCode, String error) {
                hideProgress();
                // An empty error text is treated as a connection failure and shows the error panel
                // with the refresh button. A server message only produces a toast, which leaves
                // both panels hidden, as showProgress left them.
                if (TextUtils.isEmpty(error)) {
                    showInformationNetworkError();
                } else {
                    UIHelper.showToastAsCenter(InformationDetailActivity.this, error);
                }
            }
        }).doAsyncTask();
    }

    private void postPraiseTask(String operation) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("msgId", getIntent().getStringExtra("informationId"));
        params.put("operation", operation);
        new RealizeApiTask(AppNewConfig.POST_INFORMATION_SUBSCRIPTION_PRAISE, params, new ResponseDelivery<OceanServerResponse>() {

            @Override
            public void deliveryResult(OceanServerResponse result) {
                // Re-enabled on both outcomes because onClick disabled it, so that a second tap
                // cannot send another request before this one returns.
                informationDetailPraise.setEnabled(true);
                InformationOperation pariseResult = result.getBody(InformationOperation.class);
                if (pariseResult != null) {
                    // Flips the local state instead of reading it from the reply; the reply only
                    // supplies the new like count, shown through String.valueOf.
                    if (praiseFlag) {
                        informationPraiseImage.setImageResource(R.drawable.information_no_praise);
                        praiseFlag = false;
                    } else {
                        informationPraiseImage.setImageResource(R.drawable.information_praise);
                        praiseFlag = true;
                    }
                    informationDetailPraise.setText(String.valueOf(pariseResult.getResult()));
                }
            }

            @Override
            public void deliveryError(int statusCode, String error) {
                informationDetailPraise.setEnabled(true);
                // On failure, praiseFlag and the icon stay unchanged, so the next tap retries the
                // same operation.
                if (!TextUtils.isEmpty(error)) {
                    UIHelper.showToastAsCenter(InformationDetailActivity.this, error);
                }
            }
        }).doAsyncTask();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.information_detail_praise) {
            informationDetailPraise.setEnabled(false);
            // Example: praiseFlag true sends "cancel" and false sends "like"; the button stays
            // disabled until either callback runs.
            if (praiseFlag) {
                postPraiseTask("cancel");
            } else {
                postPraiseTask("like");
            }
        } else if (view.getId() == R.id.refresh) {
            showProgress();
            getDetailTask();
        } else if (view.getId() == R.id.title_leftbtn) {
            this.finish();
        }

    }

    /**
     * Each call creates a new dialog and replaces the stored reference.
     */
    public void showProgress() {
        progress = UIHelper.showProDialog(this, "",
                getString(R.string.dlg_msg_wait), onCancelListener);
        informationScrollview.setVisibility(View.GONE);
        informationNetworkError.setVisibility(View.GONE);
    }

    public void showInformationDetail() {
        informationScrollview.setVisibility(View.VISIBLE);
        informationNetworkError.setVisibility(View.GONE);
    }

    public void showInformationNetworkError() {
        informationScrollview.setVisibility(View.GONE);
        informationNetworkError.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // Skips the dismiss while the activity is finishing; onDestroy covers that case without
        // the isFinishing check.
        if (progress != null && !isFinishing() && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }
    }

}
