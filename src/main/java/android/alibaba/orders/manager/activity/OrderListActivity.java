/*
 * Shows a paged list of trade orders with pull-to-refresh, load-more and a status filter, and
 * sends taps on orders and their action buttons to detail, wholesale or payment pages. Requests go
 * through the presenter in fetchData, which sets mLoading and passes mCurrentPage, the chosen
 * search item and the optional target id. The presenter answers through showOrders or onLoadError;
 * both clear mLoading, and a successful page 0 replaces the list while later pages append to it.
 * The first non-null response builds the status dropdown, and picking an entry resets to page 0
 * and fetches again. An empty list shows one of two lazily inflated empty views, chosen by whether
 * the filter is "all" and no target id is set.
 */
package android.alibaba.orders.manager.activity;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.orders.AliSourcingOrderRouteImpl;
import android.alibaba.orders.R;
import android.alibaba.orders.manager.adapter.OrderListAdapter;
import android.alibaba.orders.manager.presenter.OrderManagerPresenter;
import android.alibaba.orders.manager.presenter.OrderManagerPresenterImpl;
import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogSingleChoiceList;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * The route hosts "orderList" and "po_history" open this screen, with MemberSignInBefore declared
 * as the route's before hook.
 */
@RouteScheme(
        before = MemberSignInBefore.class,
        scheme_host = {"orderList", "po_history"}
)
public class OrderListActivity extends ActivityParentSecondary implements OrderManagerPresenter.Viewer, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {
    // Checked only against resultCode in onActivityResult, never against a request code.
    private static final int CODE_REFRESH = -10087;
    public static final int FLAG_LIST_TA_CONFIRM_CONTRACT = 1;
    public static final int FLAG_LIST_TA_CONFIRM_ORDER = 2;
    public static final int FLAG_LIST_TA_CONFIRM = 2;
    // Read from the "_name_target_id" query parameter of the launching URI. When non-empty it
    // hides the status bar, switches the title to the history string, is sent with every list
    // request and always selects the plain empty view.
    private String mTargetId;
    protected OrderListAdapter mOrderListAdapter;
    private OrderManagerPresenter mOrderManagerPresenter;
    private RecyclerViewExtended mRecyclerViewExtended;
    // Zero-based page index. onRefresh and changeStatus set it to 0, onLoadMore raises it, and
    // onLoadError lowers it again; 0 makes showOrders replace the list instead of appending.
    private int mCurrentPage;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    // The two stubs are inflated at most once each; after that only the visibility of the stored
    // views is switched.
    protected View mAllEmptyView;
    protected View mAllEmptyImageView;
    protected ViewStub mAllEmptyStub;
    protected View mEmptyView;
    protected ViewStub mEmptyStub;
    // True from fetchData until the presenter calls showOrders or onLoadError; while set,
    // load-more does nothing and pull-to-refresh only stops the spinner.
    private boolean mLoading;
    // Stays null until the user picks a status; null counts as the "all" status in isAllStatus.
    private TradeAssuranceListModel.SearchItem mCurrentSearchItem;
    // Built once from the first non-null response; until then onPickStatus does nothing.
    private TaTabStatus mTaTabStatus;
    private TextView mStatusText;
    private View mSectionView;
    private DialogSingleChoiceList mDialogSingleChoiceList;

    // The target id is read before the presenter exists and fetchData runs, so the first request
    // already carries it. The adapter's action button leads to onItemAction and its view-all link
    // to onViewItem with showAllProducts true.
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = this.getIntent();
        Uri data = intent.getData();
        if(data != null) {
            this.mTargetId = data.getQueryParameter("_name_target_id");
        }

        this.mOrderListAdapter = new OrderListAdapter(this);
        this.mOrderListAdapter.setOnItemClickListener(this);
        this.mOrderListAdapter.setActionFunc(new AFunc1<TradeAssuranceListModel.TradeAssuranceListItem>() {
            public void call(TradeAssuranceListModel.TradeAssuranceListItem item) {
                OrderListActivity.this.onItemAction(item);
            }
        });
        this.mOrderListAdapter.setViewAllProductFunc(new AFunc1<TradeAssuranceListModel.TradeAssuranceListItem>() {
            public void call(TradeAssuranceListModel.TradeAssuranceListItem item) {
                OrderListActivity.this.onViewItem(item, true);
            }
        });
        this.mOrderManagerPresenter = new OrderManagerPresenterImpl(this);
        this.fetchData();
        // When opened from a push message, a "pushOpen" event is sent with the message type and
        // tag, and the message is marked read through MemberInterface.
        if(intent.hasExtra("msgId")) {
            String msgId = intent.getStringExtra("msgId");
            String msgType = intent.getStringExtra("msgType");
            String tag = intent.getStringExtra("tag");

            MonitorTrackInterface.getInstance().sendCustomEvent("pushOpen", (new TrackMap("type", msgType)).addMap("tag", tag));
            MemberInterface.getInstance().readPushMessage(msgId, msgType);
        }

    }

    protected void initBodyControl() {
        super.initBodyControl();
        this.mSectionView = this.findViewById(R.id.status_appbar);
        this.mSwipeRefreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.refresh_layout);
        this.mRecyclerViewExtended = (RecyclerViewExtended)this.findViewById(R.id.recyler_view);
        this.mAllEmptyStub = (ViewStub)this.findViewById(R.id.all_empty_view);
        this.mEmptyStub = (ViewStub)this.findViewById(R.id.empty_view);
        this.mStatusText = (TextView)this.findViewById(R.id.section_text);
        this.mSectionView.setOnClickListener(this);
        this.mStatusText.setText(R.string.ta_list_allmyorders);
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        // The first request has already been sent by initRuntimeEnv, so an empty adapter here
        // means it is still pending and the spinner is shown for it.
        if(this.mOrderListAdapter.isEmpty()) {
            this.mSwipeRefreshLayout.setRefreshing(true);
        }

        this.mRecyclerViewExtended.setLayoutManager(new LinearLayoutManager(this));
        this.mRecyclerViewExtended.setOnLoadMoreListener(this);
        this.mRecyclerViewExtended.setAdapter(this.mOrderListAdapter);
        this.mOrderListAdapter.setOnItemClickListener(this);
        // The status bar, and with it the filter dropdown, is available only when no target id was
        // given.
        this.mSectionView.setVisibility(TextUtils.isEmpty(this.mTargetId)?View.VISIBLE:View.GONE);
    }

    protected int getLayoutContent() {
        return R.layout.activity_order_list_fusion;
    }

    public String getActivityNavTitle() {
        return this.getString(TextUtils.isEmpty(this.mTargetId)?R.string.ma_manage_orders:R.string.ta_history_title);
    }

    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo("TA_List");
    }

    // Acts only after the all-empty view has been inflated and is in use, since mAllEmptyImageView
    // is non-null only then. Orientation value 2 hides the image, 1 shows it, and any other value
    // leaves it alone. 500 ms later the all-empty view is asked for a new layout if it is on
    // screen.
    protected void onScreenRotateAfter(int screenOrientation) {
        super.onScreenRotateAfter(screenOrientation);
        if(this.mAllEmptyImageView != null) {
            if(screenOrientation == 2) {
                this.mAllEmptyImageView.setVisibility(View.GONE);
            } else if(screenOrientation == 1) {
                this.mAllEmptyImageView.setVisibility(View.VISIBLE);
            }

            if(this.getWindow().getDecorView() != null) {
                this.getWindow().getDecorView().postDelayed(new Runnable() {
                    public void run() {
                        if(OrderListActivity.this.mAllEmptyView.isShown()) {
                            OrderListActivity.this.mAllEmptyView.requestLayout();
                        }

                    }
                }, 500L);
            }
        }

    }

    // Request code 1 comes from onViewItem and 2 from onJump2ButtonClick; RESULT_OK from either
    // reloads page 0. Unlike onRefresh, this path does not check mLoading first.
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            this.mCurrentPage = 0;
            this.fetchData();
        }

        // A result code of CODE_REFRESH reloads from page 0 whatever the request code.
        if(resultCode == CODE_REFRESH) {
            this.onRefresh();
        }

    }

    // The presenter is torn down and any open status dialog dismissed before the base class
    // destroys the activity.
    public void onDestroy() {
        this.mOrderManagerPresenter.onDestroy();
        this.dismissDialogSingleChoiceList();
        super.onDestroy();
    }

    public void onRefresh() {
        // When a load is already in flight only the spinner is stopped; no new page-0 request is
        // sent.
        if(this.mLoading && this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        this.mCurrentPage = 0;
        this.fetchData();
    }

    // The page is advanced before fetching. If that request fails, onLoadError steps it back, so
    // the next load-more asks for the same page again.
    public void onLoadMore() {
        if(!this.mLoading) {
            ++this.mCurrentPage;
            this.fetchData();
        }
    }

    public ActivityParentSecondary getActivityParentSecondary() {
        return this;
    }

    // A null model only stops the spinner and runs the empty check. For example, page 2 with 10
    // orders calls onLoadCompletedAction(2, 10, 10) and appends the rows, while page 0 scrolls to
    // the top, replaces the list and reports the page fully displayed. The empty check looks at
    // the adapter's whole list, not only at this page.
    public void showOrders(TradeAssuranceListModel models) {
        this.mLoading = false;
        if(this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setRefreshing(false);
            this.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }

        // Only the first non-null response builds the dropdown; search items and counts in later
        // responses are ignored.
        if(models != null && this.mTaTabStatus == null) {
            this.bindStatusTab(models.searchItems, models.pagination);
        }

        if(models != null) {
            // Passes the page index, the constant 10 and the number of orders received to the list
            // view's load-complete handling.
            this.mRecyclerViewExtended.onLoadCompletedAction(this.mCurrentPage, 10, models.orders.size());
            if(this.mCurrentPage == 0) {
                this.mRecyclerViewExtended.smoothScrollToPosition(0);
                this.mOrderListAdapter.setArrayList(models.orders);
                this.reportFullyDisplayed();
            } else {
                this.mOrderListAdapter.addArrayList(models.orders);
            }
        }

        if(this.mOrderListAdapter.getArrayList() != null && !this.mOrderListAdapter.getArrayList().isEmpty()) {
            if(this.mAllEmptyView != null) {
                this.mAllEmptyView.setVisibility(View.GONE);
            }

            if(this.mEmptyView != null) {
                this.mEmptyView.setVisibility(View.GONE);
            }
        } else {
            this.displayEmptyView();
        }

    }

    // The page index advanced by onLoadMore is restored. The empty view appears only when the
    // adapter holds nothing, so a failed later page keeps the rows already shown. The refresh
    // layout is not made visible here; only showOrders does that.
    public void onLoadError(String msg) {
        this.mLoading = false;
        if(this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setRefreshing(false);
        }

        --this.mCurrentPage;
        if(this.mOrderListAdapter.getArrayList() == null || this.mOrderListAdapter.getArrayList().isEmpty()) {
            this.displayEmptyView();
        }

    }

    // Handles two sources: the learn-more link inside the all-empty view, which opens a hybrid web
    // page titled with str_assurance_title and carrying this page's tracking name, id and spm
    // values, and the status bar, which opens the status picker.
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.id_learn_more_frag_ta_tracking_list) {
            String aboutTaTitle = this.getResources().getString(R.string.str_assurance_title);
            HybridRequest request = new HybridRequest("https://activity.alibaba.com/page/order-protection.html?1=1", aboutTaTitle);
            PageTrackInfo pageInfo = this.getPageInfo();
            if(pageInfo != null) {
                request.mPageTrackName = pageInfo.getPageName();
                request.mPageTrackId = pageInfo.getPageTrackId();
                request.mSpmId = pageInfo.getSpmId();
                request.mSpmRes = pageInfo.getSpmRes();
            }

            HybridInterface.getInstance().navToCommonWebView(this, request);
            BusinessTrackInterface.getInstance().onClickEvent(this.getPageInfo(), "viewmore", null);
        } else if(id == R.id.status_appbar) {
            this.onPickStatus();
        }

    }

    // The position is checked against the list size before the item is read.
    public void onItemClick(View view, int position) {
        if(this.mOrderListAdapter != null && this.mOrderListAdapter.getArrayList() != null && position < this.mOrderListAdapter.getArrayList().size()) {
            this.onViewItem(this.mOrderListAdapter.getArrayList().get(position), false);
        }

    }

    // Returning false leaves long presses unconsumed.
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    // Hides the whole refresh layout; only the next showOrders call makes it visible again.
    public void displayEmptyView() {
        this.mSwipeRefreshLayout.setVisibility(View.GONE);
        // The "all" view is used only when the filter is all and no target id is set; any other
        // filter, or any target id, uses the plain empty view.
        if(this.isAllStatus() && TextUtils.isEmpty(this.mTargetId)) {
            if(this.mEmptyView != null) {
                this.mEmptyView.setVisibility(View.GONE);
            }

            if(this.mAllEmptyView != null) {
                this.mAllEmptyView.setVisibility(View.VISIBLE);
            } else {
                // Inflated once: the learn-more link is wired to onClick, and the image is hidden
                // in landscape as reported by ScreenSizeUtil.
                this.mAllEmptyStub.setLayoutResource(R.layout.layout_activity_order_list_emtpy_all);
                View emptyView = this.mAllEmptyStub.inflate();
                View learnMoreView = emptyView.findViewById(R.id.id_learn_more_frag_ta_tracking_list);
                if(learnMoreView != null) {
                    learnMoreView.setOnClickListener(this);
                }

                this.mAllEmptyImageView = emptyView.findViewById(R.id.id_empty_view_image);
                this.mAllEmptyView = emptyView;
                if(ScreenSizeUtil.isLand()) {
                    this.mAllEmptyImageView.setVisibility(View.GONE);
                } else {
                    this.mAllEmptyImageView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Dropping the image reference makes onScreenRotateAfter skip the all-empty view while
            // the plain one is in use.
            this.mAllEmptyImageView = null;
            if(this.mAllEmptyView != null) {
                this.mAllEmptyView.setVisibility(View.GONE);
            }

            if(this.mEmptyView != null) {
                this.mEmptyView.setVisibility(View.VISIBLE);
            } else {
                this.mEmptyStub.setLayoutResource(R.layout.layout_activity_order_list_emtpy_other);
                // The height is the stub parent's measured height minus the status bar's. For
                // example, a parent of 1600 px with a 120 px bar gives 1480 px.
                RelativeLayout.LayoutParams emptyView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ((View)this.mEmptyStub.getParent()).getMeasuredHeight() - this.mSectionView.getMeasuredHeight());
                View emptyView1 = this.mEmptyStub.inflate();
                emptyView.addRule(13);
                emptyView1.setLayoutParams(emptyView);
                this.mEmptyView = emptyView1;
            }
        }

    }

    // Secure-payment items open the wholesale detail page through the route. Others open
    // OrderDetailActivity with request code 1, passing id, encrypted id and the show-all flag. A
    // normal tap is tracked as ListItem_Click with its business type, and the view-all path as
    // ViewAllItem_Click.
    void onViewItem(TradeAssuranceListModel.TradeAssuranceListItem item, boolean showAllProducts) {
        if(item != null) {
            if(item.isSp()) {
                AliSourcingOrderRouteImpl.getInstance().jumpToPageWholesaleOrderDetail(this, item.id, item.encryptTradeId);
            } else {
                Intent i = new Intent(this, OrderDetailActivity.class);
                i.putExtra("_name_id", item.id);
                i.putExtra("_name_encry_id", item.encryptTradeId);
                i.putExtra("android.alibaba.orders.detail.extras.showAllProducts", showAllProducts);
                this.startActivityForResult(i, 1);
            }

            if(!showAllProducts) {
                BusinessTrackInterface.getInstance().onClickEvent(this.getPageInfo(), "ListItem_Click", (new TrackMap("businessType", item.isSp()?"secure_payment":"trade_assurance")));
            } else {
                BusinessTrackInterface.getInstance().onClickEvent(this.getPageInfo(), "ViewAllItem_Click", null);
            }

        }
    }

    // Secure-payment items are handled like a plain tap. For other items only the first listed
    // action is used, and nothing happens when there is none.
    void onItemAction(TradeAssuranceListModel.TradeAssuranceListItem item) {
        if(item != null) {
            if(item.isSp()) {
                this.onViewItem(item, false);
            } else if(item.statusAction != null && item.statusAction.actions != null && !item.statusAction.actions.isEmpty()) {
                TradeAssuranceListModel.Action linkName = item.statusAction.actions.get(0);
                if(linkName != null) {
                    BusinessTrackInterface.getInstance().onClickEvent(this.getPageInfo(), "Action_Click", (new TrackMap("name", linkName.name)));
                    // pay actions open the H5 payment page, all others go through the order detail page
                    int actionType;
                    // "gotoPay" and "goto_pay" map to the initial-payment page, "goToPayBalance"
                    // to the balance page, and any other name goes to the detail page with request
                    // code 2, so RESULT_OK from it reloads the list.
                    switch(linkName.name) {
                        case "gotoPay":
                            actionType = 0;
                            break;
                        case "goto_pay":
                            actionType = 1;
                            break;
                        case "goToPayBalance":
                            actionType = 2;
                            break;
                        default:
                            actionType = -1;
                    }

                    switch(actionType) {
                        case 0:
                        case 1:
                            this.onJump2ButtonClickH5PayUrl(item.id, linkName.name, linkName.listTarget, "OrderPayInitial");
                            break;
                        case 2:
                            this.onJump2ButtonClickH5PayUrl(item.id, linkName.name, linkName.listTarget, "OrderPayBalance");
                            break;
                        default:
                            this.onJump2ButtonClick(item, linkName.name, 2);
                    }

                }
            }
        }
    }

    // The route builds the detail intent with the action name. It is started for a result with the
    // given request code and tracked as click_action with that name.
    private void onJump2ButtonClick(TradeAssuranceListModel.TradeAssuranceListItem item, String name, int reqcode) {
        Intent intent = AliSourcingOrderRouteImpl.getInstance().launchToPageTaOrderDetailForResult(this, item.id, item.encryptTradeId, name);
        this.startActivityForResult(intent, reqcode);
        BusinessTrackInterface.getInstance().onClickEvent(this.getPageInfo(), "click_action", (new TrackMap("action", name)));
    }

    private void onJump2ButtonClickH5PayUrl(String id, String name, String listTarget, String nav) {
        // With an empty listTarget nothing opens; the Action_Click event was already sent by
        // onItemAction.
        if(!TextUtils.isEmpty(listTarget)) {
            HybridInterface.getInstance().navToCommonWebView(this, listTarget, this.getString(R.string.ta_payment_title), nav);
        }

    }

    // True when no status has been picked, or when the picked item has searchKey "status" and
    // value "all". An item with value "paid" gives false.
    protected boolean isAllStatus() {
        return this.mCurrentSearchItem == null || TextUtils.equals(this.mCurrentSearchItem.searchKey, "status") && TextUtils.equals(this.mCurrentSearchItem.value, "all");
    }

    // changeStatus turns the spinner back on right after this call.
    private void reset() {
        this.mCurrentPage = 0;
        if(this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    // Items are compared by reference, so picking the entry already selected does not refetch.
    // This path does not check mLoading, so a new request may start while another is in flight.
    private void changeStatus(TradeAssuranceListModel.SearchItem item) {
        if(item != this.mCurrentSearchItem) {
            this.mCurrentSearchItem = item;
            this.reset();
            if(this.mSwipeRefreshLayout != null) {
                this.mSwipeRefreshLayout.setRefreshing(true);
            }

            this.fetchData();
        }
    }

    // Callers set mCurrentPage before calling, because the presenter reads it here.
    private void fetchData() {
        this.mLoading = true;
        this.mOrderManagerPresenter.listOrders(this.mCurrentPage, this.mCurrentSearchItem, this.mTargetId);
    }

    private void onPickStatus() {
        // Each label has the form "displayName(num)", for example "Paid(3)". Any dialog still open
        // is dismissed first, and the new one opens with the stored selection.
        if(this.mTaTabStatus != null && this.mTaTabStatus.mSearchItems != null && !this.mTaTabStatus.mSearchItems.isEmpty()) {
            CharSequence[] sequences = new CharSequence[this.mTaTabStatus.mSearchItems.size()];
            int i = 0;

            for(int size = this.mTaTabStatus.mSearchItems.size(); i < size; ++i) {
                TradeAssuranceListModel.SearchItem item = this.mTaTabStatus.mSearchItems.get(i);
                sequences[i] = (new StringBuilder()).append(item.displayName).append("(").append(item.num).append(")");
            }

            this.dismissDialogSingleChoiceList();
            this.mDialogSingleChoiceList = (new DialogSingleChoiceList(this)).items(sequences).setSelected(this.mTaTabStatus.mSelected).setOnSingleChoiceListener(new DialogSingleChoiceList.OnSingleChoiceListener() {
                public void onSelect(Dialog dialog, View itemView, int which, CharSequence text) {
                    OrderListActivity.this.mStatusText.setText(text);
                    // The chosen index is stored so the dialog reopens on it, and the label is
                    // replaced by the picked text.
                    OrderListActivity.this.mTaTabStatus.mSelected = which;
                    TradeAssuranceListModel.SearchItem item = OrderListActivity.this.mTaTabStatus.mSearchItems.get(which);
                    OrderListActivity.this.changeStatus(item);
                    BusinessTrackInterface.getInstance().onClickEvent(OrderListActivity.this.getPageInfo(), "Dropdown_Select", (new TrackMap("group", item.value)));
                }
            });
            this.mDialogSingleChoiceList.show();
            BusinessTrackInterface.getInstance().onClickEvent(this.getPageInfo(), "Dropdown_Click", null);
        }

    }

    // The list is copied but its items are shared, so setting num on the first item also changes
    // the response's object. The first item's count is replaced by pagination.count; a count of 42
    // makes the label read "displayName(42)". Index 0 is marked as selected to match that label.
    private void bindStatusTab(ArrayList<TradeAssuranceListModel.SearchItem> searchItems, TradeAssuranceListModel.Pagination pagination) {
        this.mTaTabStatus = new TaTabStatus();
        this.mTaTabStatus.mSearchItems = new ArrayList<>(searchItems);
        this.mTaTabStatus.mSelected = 0;
        if(!this.mTaTabStatus.mSearchItems.isEmpty() && pagination != null) {
            this.mTaTabStatus.mSearchItems.get(0).num = pagination.count;
        }

        if(!this.mTaTabStatus.mSearchItems.isEmpty()) {
            TradeAssuranceListModel.SearchItem searchItem = this.mTaTabStatus.mSearchItems.get(0);
            StringBuilder builder = (new StringBuilder(searchItem.displayName)).append("(").append(searchItem.num).append(")");
            this.mStatusText.setText(builder);
        }

    }

    // Dismisses only a dialog that exists and is showing, so it can be called at any time,
    // including from onDestroy.
    private void dismissDialogSingleChoiceList() {
        if(this.mDialogSingleChoiceList != null && this.mDialogSingleChoiceList.isShowing()) {
            this.mDialogSingleChoiceList.dismiss();
        }

    }

    // Holds the dropdown entries and the selected index. onPickStatus builds labels from
    // mSearchItems and reads mSelected, and onSelect writes it back.
    static class TaTabStatus {
        public int mSelected;
        public ArrayList<TradeAssuranceListModel.SearchItem> mSearchItems;

        private TaTabStatus() {
        }
    }
}
