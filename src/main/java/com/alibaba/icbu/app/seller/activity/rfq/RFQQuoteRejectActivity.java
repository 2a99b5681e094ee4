/*
 * Shows the reason a quote was rejected, for the quote id carried in the launch intent. onCreate
 * sets the title, binds the views and hides the title zone and every sibling after it. It then
 * reads the id and calls onRefresh. onRefresh fetches the audit reason on the network queue. On
 * success it fills the title, reason, guide and status text and reveals the hidden block. A
 * loading dialog and the mIsNetworkRequesting flag span each request and are cleared on every
 * outcome that is not skipped by isFinishing.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqQuotedAuditReason;

public class RFQQuoteRejectActivity extends BaseActivity {
    private static final String EXTAR_QUOTE_ID = "extra_quote_id";
    private static final String QUOTE_CAN_EDIT = "y";
    private static final String QUOTE_NO_EDIT  = "n";

    private long mQuoteId;

    private TextView quoteTitle;
    private TextView quoteStatus;
    private TextView quoteGuide;
    private TextView quoteReason;
    private View     titleZone;

    private boolean mIsNetworkRequesting;

    /**
     * Builds the launch intent; initData reads the id back under the same key, and an id of zero
     * or less means no request is ever made.
     */
    public static Intent getIntent(Context context, long quoteId) {
        Intent intent = new Intent(context, RFQQuoteRejectActivity.class);
        intent.putExtra(EXTAR_QUOTE_ID, quoteId);
        return intent;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_quote_reject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initTitle();
        this.initViews();
        this.initData(this.getIntent());
    }

    private void initTitle() {
        this.setActivityNavTitle(this.getResources().getString(R.string.rfq_quote_reject_title));
    }

    private void initViews() {
        this.quoteTitle = (TextView) this.findViewById(R.id.quote_title);
        this.quoteStatus = (TextView) this.findViewById(R.id.quote_status);
        this.quoteGuide = (TextView) this.findViewById(R.id.quote_reject_guide);
        this.quoteReason = (TextView) this.findViewById(R.id.quote_reject_reason);

        this.titleZone = this.findViewById(R.id.title_zone);
        // Must run after the views are bound; the content stays hidden until a non-null result
        // arrives and the success path calls this again with VISIBLE.
        this.setBroViewVisible(this.titleZone, View.GONE);
    }

    // Applies the visibility to the view and to all siblings that follow it in its parent
    private void setBroViewVisible(View view, int visible) {
        view.setVisibility(visible);
        // The view's parent must be a ViewGroup, since the cast is unchecked.
        ViewGroup vg = (ViewGroup) view.getParent();
        int totalCount = vg.getChildCount();
        // Starting one past the view's own index means only later siblings change: if the view is
        // child 2 of 5, children 3 and 4 are updated and children 0 and 1 are left alone.
        int begin = vg.indexOfChild(view) + 1;
        for (int i = begin; i < totalCount; i++) {
            View broView = vg.getChildAt(i);
            broView.setVisibility(visible);
        }
    }

    private void initData(Intent intent) {
        // A missing extra yields 0, which onRefresh treats as no quote.
        this.mQuoteId = intent.getLongExtra(EXTAR_QUOTE_ID, 0);
        this.onRefresh();
    }

    @Override
    public void onRefresh() {
        // With no valid id nothing happens: no dialog, no request, and the content stays hidden.
        if (this.mQuoteId > 0) {
            this.showDialogLoading();
            // This stays true while the request runs; the success path and the error path clear
            // it.
            this.mIsNetworkRequesting = true;
            Async.on(this, new Job<RfqQuotedAuditReason>() {

                @Override
                public RfqQuotedAuditReason doJob() throws Exception {
                    // Runs on the network queue passed to fire, not on the UI thread; the id is
                    // sent as its decimal string.
                    return BizRfq.getInstance().getRfqQuotedAuditReason(
                        String.valueOf(RFQQuoteRejectActivity.this.mQuoteId));
                }
            }).success(new Success<RfqQuotedAuditReason>() {

                @Override
                public void result(RfqQuotedAuditReason result) {
                    // Skips all view work if the activity began finishing while the request was
                    // running; the dialog and flag are then left as they are.
                    if (RFQQuoteRejectActivity.this.isFinishing()) {
                        return;
                    }

                    // A null result only closes the dialog; the content stays hidden and no toast
                    // is shown.
                    if (result == null) {
                        RFQQuoteRejectActivity.this.dismissDialogLoading();
                        RFQQuoteRejectActivity.this.mIsNetworkRequesting = false;
                        return;
                    }

                    RFQQuoteRejectActivity.this.setBroViewVisible(RFQQuoteRejectActivity.this.titleZone,
                        View.VISIBLE);
                    RFQQuoteRejectActivity.this.quoteTitle.setText(result.rfqTitle);
                    // The status field carries the HTML for the reason view; tab characters are
                    // stripped before parsing, and an empty value leaves the reason view with its
                    // layout text.
                    String html = result.status;
                    if (!TextUtils.isEmpty(html)) {
                        html = html.replaceAll("\\t", "");
                        RFQQuoteRejectActivity.this.quoteReason.setText(Html.fromHtml(html));
                    }

                    if (!TextUtils.isEmpty(result.quoteGuide)) {
                        RFQQuoteRejectActivity.this.quoteGuide.setText(result.quoteGuide);
                    }

                    // For example, canEdit "Y" appends the can-edit text and "n" appends the
                    // cannot-edit text; null or any other value leaves only the base text.
                    String statusStr = RFQQuoteRejectActivity.this.getString(R.string.rfq_reject_quote);
                    if (QUOTE_CAN_EDIT.equalsIgnoreCase(result.canEdit)) {
                        statusStr += RFQQuoteRejectActivity.this.getString(R.string.rfq_reject_quote_canedit);
                    } else if (QUOTE_NO_EDIT.equalsIgnoreCase(result.canEdit)) {
                        statusStr += RFQQuoteRejectActivity.this.getString(R.string.rfq_reject_quote_cannotedit);
                    }

                    RFQQuoteRejectActivity.this.quoteStatus.setText(statusStr);

                    // The dialog is closed and the flag cleared only after every view has been
                    // filled.
                    RFQQuoteRejectActivity.this.dismissDialogLoading();
                    RFQQuoteRejectActivity.this.mIsNetworkRequesting = false;
                }
            }).error(new Error() {

                @Override
                public void error(Exception e) {
                    if (RFQQuoteRejectActivity.this.isFinishing()) {
                        return;
                    }
                    RFQQuoteRejectActivity.this.dismissDialogLoading();
                    RFQQuoteRejectActivity.this.mIsNetworkRequesting = false;
                    // Failures show a generic error toast; the hidden content is not revealed.
                    RFQQuoteRejectActivity.this.showToastMessage(R.string.error, Toast.LENGTH_SHORT);
                }
            }).fire(Queues.obtainNetworkQueue());
        }

    }
}
