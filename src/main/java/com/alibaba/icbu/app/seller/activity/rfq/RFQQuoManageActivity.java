/*
 * Shows a seller's RFQ quotations in three tabs ("new", "approved", "tbd") and fetches pages
 * through RFQQuoManagePresenter into a QuoManageListAdapter that groups quotes by status. The
 * selected tab is held in adapter.type, and index is the page being requested. The presenter
 * reports back through getRfqQuoteListSuccess or getRfqQuoteListFail. Pull-to-refresh resets index
 * to 1 and clears the data, while load-more first restores the tab's saved page and total from
 * pageState and then asks for the next page. Row actions from the adapter arrive as Handler
 * messages and become navigation to the detail, chat, quote and rejection screens.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.ListManageQuotation;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.ManageQuote;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RFQQuoManagePresenter;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;
import com.alibaba.intl.android.network.exception.InvokeException;

import java.util.ArrayList;
import java.util.HashMap;

public class RFQQuoManageActivity extends BaseActivity
    implements View.OnClickListener, LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnRefreshListener {
    private static final String TAG = "RFQQuoManageActivity";
    private CheckedTextView quo_verify = null;
    private CheckedTextView quo_verify_pass = null;
    private CheckedTextView quo_verify_nopass = null;
    private LoadMoreListView quo_verify_list;
    private QuoManageListAdapter adapter;
    private RFQQuoManagePresenter mPresenter;

    /**
     * Set while a load-more request is in flight so onLoadMore ignores repeated triggers; the
     * success and failure callbacks reset it.
     */
    boolean isLoadMore = false;
    /**
     * 1-based page number sent with the next request; page 1 also means a result replaces the list
     * instead of being appended.
     */
    private int index = 1;
    /**
     * Total count from the last successful response; onLoadMore stops paging once the adapter's
     * shown rows reach it.
     */
    private int totalItem = 0;
    /**
     * Distinct buyer member ids collected from approved-tab results; it is cleared on refresh and
     * when a non-approved result arrives.
     */
    private ArrayList<String> memberIdList;
    /**
     * Last successful page index and totalItem for each tab, keyed by adapter.type.
     */
    private HashMap<String, int[]> pageState = new HashMap<String, int[]>();

    /**
     * Handler given to the adapter; MyHandler holds the activity weakly and forwards each message
     * to handleMessage.
     */
    private Handler handler = new MyHandler(this);

    static class MyHandler extends WeakReferenceHandler<RFQQuoManageActivity> {
        public MyHandler(RFQQuoManageActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(Message msg, RFQQuoManageActivity activity) {
            activity.handleMessage(msg);
        }
    }

    private TextView rfq_auth;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rfq_quomanage);
        createPage("rfq_quo_manage");

        onPageReady();
        // Tab views must be found before initList, which checks one of them according to the
        // intent's type extra.
        initControlBtn();
        rfq_auth = (TextView)findViewById(R.id.rfq_auth);
        initList();
        this.memberIdList = new ArrayList<String>();

        // 查询server
        getQuoList();
    }

    /**
     * Requests page index of the current tab, and only the first page shows the blocking loading
     * dialog. The presenter is created on first use and reused afterwards, and onDestroy releases
     * it.
     */
    private void getQuoList() {
        if (index == 1) {
            showDialogLoading();
        }
        onRequestNetStart();
        if (mPresenter == null) {
            mPresenter = new RFQQuoManagePresenter(this);
        }
        mPresenter.getRfqQuoteList(adapter.type, index);
    }

    /**
     * For page 1, the adapter's list and memberIdList are cleared first so the result replaces the
     * old data; later pages are appended. An error response (responseCode other than 200) hides
     * the list and returns early. A body that cannot be read or has no result sets quoError, which
     * on page 1 shows the no-match text instead of the list.
     */
    public void getRfqQuoteListSuccess(OceanServerResponse<ListManageQuotation> res) {
        if (index == 1) {
            onRequestNetFinished();
            onRenderStart();
            adapter.getLists().clear();
            memberIdList.clear();
            dismissDialogLoading();
        }
        boolean quoError = false;
        rfq_auth.setVisibility(View.GONE);
        quo_verify_list.setVisibility(View.VISIBLE);
        // A null res skips this branch and reaches the body check below, where entity stays null
        // and quoError is set.
        if (res != null && res.responseCode != 200) {
            quoError = true;
            String message = res.error_message;
            int serverCode;
            // A missing or non-numeric error_code becomes 0, and then responseCode is used
            // instead; e.g. error_code "abc" with responseCode 500 gives serverCode 500, which
            // matches neither special case below.
            try {
                serverCode = Integer.parseInt(res.error_code);
            }catch (Exception e) {
                serverCode = 0;
            }
            if (TextUtils.isEmpty(message)) {
                message = res.errorMsg;
            }
            if (serverCode == 0) {
                serverCode = res.responseCode;
            }
            // Code 50012 shows the server's message rendered as HTML and keeps the existing text
            // when the message is empty. 50000 shows the no-match string. Any other code leaves
            // rfq_auth hidden.
            if (serverCode == 50012) {
                if (!TextUtils.isEmpty(message)) {
                    rfq_auth.setText(Html.fromHtml(message));
                }
                rfq_auth.setVisibility(View.VISIBLE);
            } else if (serverCode == 50000) {
                rfq_auth.setText(R.string.rfq_quo_no_match);
                rfq_auth.setVisibility(View.VISIBLE);
            }
            // Resets both list indicators and isLoadMore so later pulls and load-mores are
            // accepted again.
            quo_verify_list.onRefreshComplete();
            quo_verify_list.stopLoadMore();
            quo_verify_list.hideMore();
            quo_verify_list.setVisibility(View.GONE);
            isLoadMore = false;
            return;
        }
        ListManageQuotation entity = null;
        if (res != null) {
            try {
                entity = res.getBody(ListManageQuotation.class);
            } catch (InvokeException e1) {
                // Read errors are toasted only for later pages; on page 1 the empty result is
                // reported through quoError instead.
                if (index > 1) {
                    showToastMessage(e1.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        }
        if (entity != null && entity.getResult() != null) {
            totalItem = entity.getResult().getTotalItem();
            // Saves this tab's page and total so that after switching tabs and back, onLoadMore
            // continues from where this tab stopped.
            pageState.put(adapter.type, new int[]{index, totalItem});
            for (ManageQuote quote : entity.getResult().getManageQuotes()) {
                if (adapter.type.equalsIgnoreCase("approved")) {
                    if (!memberIdList.contains(quote.getBuyerMemberId())) {
                        this.memberIdList.add(quote.getBuyerMemberId());
                    }
                } else {
                    this.memberIdList.clear();
                }
                String status  =  quote.getStatus();
                // Quotes are grouped in the adapter's map by their own status string rather than
                // by the requested tab.
                ArrayList<ManageQuote> alist = adapter.getListsMap().get(status);
                alist.add(quote);
            }
        } else {
            quoError = true;
        }
        adapter.updateLists();
        adapter.notifyDataSetChanged();
        isLoadMore = false;
        quo_verify_list.onRefreshComplete();
        quo_verify_list.stopLoadMore();
        quo_verify_list.hideMore();
        quo_verify_list.setVisibility(View.VISIBLE);
        // Only the first page closes the dialog and ends page timing, so appended pages do not
        // report the page as loaded again.
        if (index == 1) {
            dismissDialogLoading();
            if (quoError) {
                quo_verify_list.setVisibility(View.GONE);
                rfq_auth.setText(R.string.rfq_quo_no_match);
                rfq_auth.setVisibility(View.VISIBLE);
            }
            onRenderFinished();
            onPageLoadFinished();
            reportFullyDisplayed();
        }
    }

    /**
     * A failed later page steps index back so the next load-more asks for the same page again;
     * e.g. a failure on page 3 leaves index at 2. A failure on page 1 instead closes the loading
     * dialog and ends page timing.
     */
    public void getRfqQuoteListFail(Exception exception) {
        if (index == 1) {
            onRenderFinished();
            onPageLoadFinished();
            dismissDialogLoading();
        } else if (index > 1) {
            index -= 1;
        }
        quo_verify_list.onRefreshComplete();
        quo_verify_list.stopLoadMore();
        quo_verify_list.hideMore();
        isLoadMore = false;
        showToastMessage(exception.getMessage(), Toast.LENGTH_SHORT);
    }

    /**
     * Sets up the list with pull-refresh and load-more, then picks the starting tab from the type
     * extra. When this activity is hosted in a parent, the extra is read from the parent's intent.
     * Matching ignores case, and a missing, empty or unknown type selects the approved tab. The
     * list stays invisible until a result arrives.
     */
    private void initList() {
        quo_verify_list = (LoadMoreListView) findViewById(R.id.quo_verify_list);
        adapter = new QuoManageListAdapter(this);
        adapter.setHandler(handler);
        quo_verify_list.setAdapter(adapter);
        quo_verify_list.setPullRefreshEnable(true);
        quo_verify_list.setOnRefreshListener(this);
        quo_verify_list.setPullLoadEnable(true);
        quo_verify_list.setOnLoadMoreListener(this);
        quo_verify_list.setVisibility(View.INVISIBLE);
        Intent it = getIntent();
        Activity mactivity = getParent();
        if (mactivity != null) {
            it = mactivity.getIntent();
        }
        String type = it.getStringExtra("type");
        if (type != null && type.length() > 0) {
            if (type.equalsIgnoreCase("approved")) {
                quo_verify_pass.setChecked(true);
                adapter.type = "approved";
            } else if (type.equalsIgnoreCase("tbd")) {
                quo_verify_nopass.setChecked(true);
                adapter.type = "tbd";
            } else if (type.equalsIgnoreCase("new")) {
                quo_verify.setChecked(true);
                adapter.type = "new";
            } else {
                quo_verify_pass.setChecked(true);
                adapter.type = "approved";
            }
        } else {
            quo_verify_pass.setChecked(true);
            adapter.type = "approved";
        }
    }

    private void initControlBtn() {
        quo_verify = (CheckedTextView) findViewById(R.id.quo_verify);
        quo_verify.setOnClickListener(this);
        quo_verify_pass = (CheckedTextView) findViewById(R.id.quo_verify_pass);
        quo_verify_pass.setOnClickListener(this);
        quo_verify_nopass = (CheckedTextView) findViewById(R.id.quo_verify_nopass);
        quo_verify_nopass.setOnClickListener(this);
    }

    /**
     * Clears the current tab's shown rows, memberIdList and saved page state, then requests again;
     * onRefresh sets index to 1 first so the result replaces the list.
     */
    private void refreshQuoList() {
        adapter.getLists().clear();
        memberIdList.clear();
        pageState.remove(adapter.type);
        getQuoList();
    }

    /**
     * Each tab button checks only itself and sets adapter.type. It fetches page 1 only when that
     * tab's list in the adapter's map is empty; otherwise the quotes already held are shown again
     * without a request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quo_verify:
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_Quo_verifying", null);
                rfq_auth.setVisibility(View.GONE);
                quo_verify_list.setVisibility(View.VISIBLE);
                quo_verify.setChecked(true);
                quo_verify_pass.setChecked(false);
                quo_verify_nopass.setChecked(false);
                adapter.type = "new";
                if (adapter.getListsMap().get(adapter.type).size() == 0) {
                    index = 1;
                    getQuoList();
                }
                adapter.updateLists();
                adapter.notifyDataSetChanged();
                break;
            case R.id.quo_verify_pass:
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_Quo_verify_passed", null);
                rfq_auth.setVisibility(View.GONE);
                quo_verify_list.setVisibility(View.VISIBLE);
                quo_verify.setChecked(false);
                quo_verify_pass.setChecked(true);
                quo_verify_nopass.setChecked(false);
                adapter.type = "approved";
                if (adapter.getListsMap().get(adapter.type).size() == 0) {
                    index = 1;
                    memberIdList.clear();
                    getQuoList();
                }
                adapter.updateLists();
                adapter.notifyDataSetChanged();
                break;
            case R.id.quo_verify_nopass:
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_Quo_verify_failed", null);
                rfq_auth.setVisibility(View.GONE);
                quo_verify_list.setVisibility(View.VISIBLE);
                quo_verify.setChecked(false);
                quo_verify_pass.setChecked(false);
                quo_verify_nopass.setChecked(true);
                adapter.type = "tbd";
                if (adapter.getListsMap().get(adapter.type).size() == 0) {
                    index = 1;
                    getQuoList();
                }
                adapter.updateLists();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    public void goDetail(long rfqid, String rfqEnctyId, String buyeridnum) {
        Intent it = new Intent();
        it.setClass(RFQQuoManageActivity.this, RFQDetailActivity.class);
        it.putExtra("_PREVIEW", true);
        it.putExtra("rfqId", rfqid);
        it.putExtra("rfqEncryId", rfqEnctyId);
        if (!TextUtils.isEmpty(buyeridnum)) {
            it.putExtra("buyerMemberId", buyeridnum);
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnrfqdetail", null);
        startActivity(it);
    }

    public void goATM(String buid) {
        AliSourcingSellerRouteImpl.getInstance().jump2HermesChatting(this, buid);
    }

    public void goQuoteDetails(long rfqId, String rfqEncryId, String buyerMemberId, String quoteEncryId) {
        // The approved tab opens quote details with page type 101, and every other tab with 102.
        int pageType = adapter.type.equalsIgnoreCase("approved") ? 101 : 102;
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnviewquo", null);
        startActivity(RFQQuoteDetailsActivity.getIntent(this, pageType, rfqId, rfqEncryId, buyerMemberId, quoteEncryId));
    }

    public void goQuoteReject(long quoteId) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnviewreason", null);
        startActivity(RFQQuoteRejectActivity.getIntent(this, quoteId));
    }

    /**
     * Dispatches row actions by msg.what. 101 opens RFQ detail with the ManageQuote in obj and an
     * optional buyer id from the bundle. 102 opens chat with the buyer id string in obj. 105 opens
     * quote details from a four-element array of rfq id, encrypted rfq id, buyer id and encrypted
     * quote id. 106 opens the rejection screen with a Long quote id. Other codes are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                Bundle bundle = msg.getData();
                String buyeridnum = null;
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("buyerMemberId"))) {
                    buyeridnum = bundle.getString("buyerMemberId");
                }
                ManageQuote quo2 = (ManageQuote) msg.obj;
                if (quo2 != null) {
                    goDetail(quo2.getRfqId(), quo2.getRfqEncryId(), buyeridnum);
                }
                break;
            case 102:
                String buid = (String) msg.obj;
                goATM(buid);
                break;
            case 105:
                Object[] values = (Object[]) msg.obj;
                goQuoteDetails((Long) values[0], (String) values[1], (String) values[2], (String) values[3]);
                break;
            case 106:
                goQuoteReject((Long) msg.obj);
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Clearing isLoadMore here lets a refresh go through even while a load-more is pending.
        isLoadMore = false;
        index = 1;
        refreshQuoList();
    }

    /**
     * Restores this tab's last page and total from pageState, because index and totalItem are
     * shared across tabs. It then requests the next page only while the shown rows are fewer than
     * the total: with 20 rows of 20 it shows the loading-finished toast, and with 20 of 45 it asks
     * for page index plus 1.
     */
    @Override
    public void onLoadMore() {
        if (!isLoadMore) {
            int[] state = pageState.get(adapter.type);
            if (state != null) {
                index = state[0];
                totalItem = state[1];
            }
            if (adapter.getLists().size() >= totalItem) {
                UIHelper.showToastAsCenter(this, R.string.loading_finish);
                quo_verify_list.stopLoadMore();
                quo_verify_list.hideMore();
                isLoadMore = false;
            } else {
                isLoadMore = true;
                index += 1;
                getQuoList();
            }
        } else {
            Logger.w(TAG, "isLoadMore...");
            return;
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("rfq_quo_manage");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }
}
