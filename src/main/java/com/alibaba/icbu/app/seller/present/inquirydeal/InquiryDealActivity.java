/*
 * Shows the inquiries waiting to be assigned and lets the user refresh the list, page through it,
 * assign one inquiry through a dialog, or ignore or auto-assign them all. Network work goes
 * through InquiryDealPresenter, which calls the public onRequest* methods back on the main thread.
 * Paging sends the adapter's current item count as the skip count, and a skip count of 0 replaces
 * the list. dismissDialogLoading is called when every request finishes, and it hides both the
 * pull-to-refresh spinner and the load-more footer.
 */
package com.alibaba.icbu.app.seller.present.inquirydeal;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseSellerActivity;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.icbu.app.seller.present.inquirydeal.adapter.InquiryDealAdapter;
import com.alibaba.icbu.app.seller.present.inquirydeal.dialog.InquiryAssignDialog;
import com.alibaba.icbu.app.seller.sdk.pojo.Account;
import com.alibaba.icbu.app.seller.sdk.pojo.Inquiry;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InquiryDealActivity extends BaseSellerActivity implements SwipeRefreshLayout.OnRefreshListener,
View.OnClickListener, InquiryDealAdapter.OnInquiryDealAdapterListener, OnItemClickListener{

    private final static String TAG = InquiryDealActivity.class.getSimpleName();

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerViewExtended inquiryRv;
    private TextView tipTv;

    private CommonNoneView mCommonNoneView;

    private InquiryDealPresenter presenter;
    private InquiryDealAdapter adapter;

    private View loadMoreView;

    /**
     * Replaced only when a list response carries a non-null account list, so it stays null until
     * the first such response; it is handed to each assign dialog.
     */
    private ArrayList<Account> mAccounts;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_inquiry_deal;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        setActivityNavTitle(getString(R.string.bosstodo_inquiry_unconfirm));

        // The presenter must exist before the posted first request below runs.
        presenter = new InquiryDealPresenter(this);

        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.activity_inquiry_deal_srl);
        inquiryRv = (RecyclerViewExtended) findViewById(R.id.activity_inquiry_deal_rv);
        tipTv = (TextView) findViewById(R.id.activity_inquiry_deal_tip_tv);
        mCommonNoneView = (CommonNoneView)findViewById(R.id.activity_inquiry_deal_none_view);

        findViewById(R.id.activity_inquiry_deal_ignore_all_tv).setOnClickListener(this);
        findViewById(R.id.activity_inquiry_deal_auto_assign_all_tv).setOnClickListener(this);

        mRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
        mRefreshLayout.setOnRefreshListener(this);

        // Puts today's date, formatted with the pattern from the string resources, into the tip's
        // {date} placeholder.
        tipTv.setText(getString(R.string.bosstodo_inquiry_deal_tip_to_be_assigned).replace("{date}",
                new SimpleDateFormat(getString(R.string.bosstodo_common_date_format_yy_dd)).format(new Date())));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The footer is inflated without a parent and stays hidden until the user scrolls to the
        // bottom; dismissDialogLoading hides it again.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.item_load_more, null);
        loadMoreView.setVisibility(View.GONE);
        inquiryRv.addFooterView(loadMoreView);
        inquiryRv.setLayoutManager(layoutManager);
        inquiryRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only when scrolling stops. If the last fully visible position equals the
                // adapter count minus one, the next page is requested; the presenter drops the
                // call if a list request is already running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // On Bottom ---  Start to get next page items
                    if(layoutManager.findLastCompletelyVisibleItemPosition() ==
                            recyclerView.getAdapter().getItemCount() - 1) {
                        Log.i(TAG, "on bottom...");
                        loadMoreView.setVisibility(View.VISIBLE);
                        requestInquiryList();
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first row is fully visible, so pulling
                // down mid-list scrolls the list instead of refreshing it.
                mRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        adapter = new InquiryDealAdapter(this);
        adapter.setOnInquiryDealAdapterListener(this);
        adapter.setOnItemClickListener(this);
        inquiryRv.setAdapter(adapter);

        // Posted to the view's message queue so that the spinner and the first request start after
        // the view is attached and laid out.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                requestInquiryList();
            }
        });

    }

    /**
     * Uses the number of rows already loaded as the skip count; with 20 rows loaded, the request
     * starts at 20 and the results are appended.
     */
    public void requestInquiryList() {
        presenter.requestInquiryList(adapter.getItemCount());
    }

    /**
     * Adapter Inquiry Item Click
     * */
    @Override
    public void onItemClick(View view, int position) {
        Inquiry inquiry = adapter.getItem(position);
        // 详情页 url
        if (inquiry != null && !TextUtils.isEmpty(inquiry.getTargetUrl())) {
            HybridRequest req = new HybridRequest(inquiry.getTargetUrl(), "");
            HybridInterface.getInstance().navToCommonWebView(this, req);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_inquiry_deal_ignore_all_tv:
                // Sends the mission type "feedback"; on success the presenter's callback closes
                // this screen.
                presenter.requestAutoIgnoreInquiry("feedback");
                break;
            case R.id.activity_inquiry_deal_auto_assign_all_tv:
                // Auto-assign is sent only when rows are loaded; otherwise validate shows a toast
                // and nothing is requested.
                if (validate()) {
                    presenter.requestAutoAssignInquiry();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnAutoReassign", null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * User Click Assign Btn on Inquiry Item
     * */
    @Override
    public void onInquiryChosenForAssign(final Inquiry inquiry, final int position) {
        // The dialog opens with the server's suggested account preselected. Picking an account
        // logs a click and sends the assign request with this inquiry.
        if (inquiry != null) {
            final InquiryAssignDialog dialog = new InquiryAssignDialog(this, inquiry, mAccounts);
            dialog.setSelectAccount(inquiry.getSuggestAssignUserAccountId());
            dialog.setOnInquiryAssignDialogListener(new InquiryAssignDialog.OnInquiryAssignDialogListener() {
                @Override
                public void onAccountForAssign(Account account) {

                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnActionReassign", null);

                    presenter.requestAssignOnePageSubject(inquiry, account, position);
                }
            });
            dialog.show();

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnReassign", null);
        }
    }

    public void onRequestAssignOnePageSubject(Inquiry inquiry, Account account, int position) {
        // The row is looked up by the assigned inquiry, since the list may have changed since the
        // dialog opened.
        if (adapter != null && adapter.getArrayList() != null) {
            // indexOf matches through Inquiry.equals; if the inquiry is no longer in the list,
            // nothing is removed.
            int index = adapter.getArrayList().indexOf(inquiry);
            if (index >= 0) {
                adapter.getArrayList().remove(index);
                adapter.notifyItemRemoved(index);
            }
        }
    }

    /**
     * Pull to refresh
     * */
    @Override
    public void onRefresh() {
        // reload from the first row so the list is replaced
        presenter.requestInquiryList(0);
    }

    public void onRequestInquiryList(int skipCount, ArrayList<Inquiry> arrayList, ArrayList<Account> accounts) {
        // A skip count of 0 starts from a fresh list, so a refresh replaces the rows while a later
        // page is appended to them.
        if (skipCount == 0) adapter.setArrayList(new ArrayList<Inquiry>());
        if (accounts != null) mAccounts = accounts;
        adapter.addArrayList(arrayList);

        // The empty view is decided from the total row count after the append, not from the size
        // of this page.
        if (adapter.getItemCount() <= 0) {
            mCommonNoneView.displayEmpty(R.string.bosstodo_no_item_to_deal_with);
        }else {
            mCommonNoneView.dismiss();
        }

    }

    public void onRequestInquiryListNetError() {
        // Called when the presenter gets no response at all, including when the call threw.
        mCommonNoneView.displayNetError();
    }

    /**
     * The auto-assign and ignore-all callbacks both close the screen instead of reloading the
     * list.
     */
    public void onRequestAutoAssignInquiry() {
        finish();
    }
    public void onRequestAutoIgnoreInquiry() {
        finish();
    }


    @Override
    public void dismissDialogLoading() {
        super.dismissDialogLoading();

        // Runs after every presenter request, so it clears both the refresh spinner and the
        // footer, whichever one was showing.
        mRefreshLayout.setRefreshing(false);
        loadMoreView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the presenter's reference to this activity, so tasks that finish later skip their
        // callbacks.
        presenter.onDestroy();
    }

    /**
     * Returns true only for a non-null, non-empty list; on false it also shows the "nothing to
     * deal with" toast.
     */
    private boolean validate() {
        boolean validate = false;
        ArrayList<Inquiry> all = adapter.getArrayList();
        if (all != null && !all.isEmpty()) validate = true;
        else showToastMessage(R.string.bosstodo_no_item_to_deal_with, 0);

        return validate;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on first use and cached in mPageTrackInfo, so every tracking call shares one
        // page-info object.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("BossTODOInquiry");
            mPageTrackInfo.setSpm("a271x.8062807", mSpmUrl);
        }
        return mPageTrackInfo;
    }
}
