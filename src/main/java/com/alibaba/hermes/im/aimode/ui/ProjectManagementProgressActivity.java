/*
 * Shows the progress of one sourcing project as a sectioned list. On creation it reads the project
 * id, type, status and an optional section to scroll to from the intent, then sets up a
 * RecyclerView with a sectioned adapter. It fills that list from details already held in
 * ProjectDataCache or, when none are there, from a background network query. updateListData sorts
 * the details into quote, sample-order and bulk-order groups, turns each group into row items with
 * contact names and avatars, and passes them to the adapter with an optional status tips row. Any
 * requested section scroll is applied once, after data is set. Row clicks open a supplier chat or
 * an order page and record a click event.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.aimode.biz.impl.BizProjectManagement;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetail;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetailExtInfo1;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetailProgressContent;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetailProgressOrder;
import com.alibaba.hermes.im.aimode.ui.progress.ProgressOrderItem;
import com.alibaba.hermes.im.aimode.ui.progress.ProgressQuoteItem;
import com.alibaba.hermes.im.aimode.ui.progress.ProgressStatusTipsItem;
import com.alibaba.hermes.im.aimode.util.ProjectDataCache;
import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;
import com.alibaba.hermes.im.util.OpenChatUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.contact.ImContactService;
import com.alibaba.intl.android.mtop.MtopException;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opened through the imProjectProgress route scheme, with MemberSignInBefore declared as the step
 * that runs before the page opens.
 */
@RouteScheme(
        scheme_host = "imProjectProgress",
        before = MemberSignInBefore.class)
public class ProjectManagementProgressActivity extends ActivityAtmBase {

    private static final String TAG = "ProjectManagementProgress";
    /**
     * Intent extra key for the section to scroll to; start writes it and initData reads it back
     * with -1 as the default.
     */
    private static final String KEY_SCROLL_TO_SECTION = "scroll_to_section";

    /**
     * Project fields are filled only from the intent in initData, and every tracking map built by
     * commonTrackArgs reads them.
     */
    private String mProjectId;
    private int mProjectType;
    private int mProjectStatus;
    private int mScrollToSection = -1; // 需要滚动到的 section 标识，-1 表示无需滚动

    private ProjectManagementProgressAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Convenience overload that passes -1 as the section, which scrollToSectionIfNeeded treats as
     * no scroll.
     */
    public static void start(@NonNull Activity activity, @NonNull String projectId, int projectType,
                             int projectsStatus) {
        start(activity, projectId, projectType, projectsStatus, -1);
    }

    public static void start(@NonNull Activity activity, @NonNull String projectId, int projectType,
                             int projectsStatus, int scrollToSection) {
        // The extra keys written here must match the ones initData reads, or the page falls back
        // to the defaults there.
        Intent intent = new Intent(activity, ProjectManagementProgressActivity.class);
        intent.putExtra("args_projectId", projectId);
        intent.putExtra("args_projectType", projectType);
        intent.putExtra("args_project_status", projectsStatus);
        intent.putExtra(KEY_SCROLL_TO_SECTION, scrollToSection);
        activity.startActivity(intent);
    }

    @Override
    public int getEntireLayout() {
        return R.layout.layout_hermes_project_management_progress;
    }

    @Override
    public void initHeadControl() {
        super.initHeadControl();
        changeToolbarStyle();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first request and reused afterwards, with behavix tracking turned off.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ImProjectProgress");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @NonNull
    private TrackMap commonTrackArgs() {
        return new TrackMap("projectId", mProjectId)
                .addMap("projectStatus", mProjectStatus)
                .addMap("projectType", mProjectType);
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        return commonTrackArgs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);

        // The order matters: initData must set mProjectId before initViews hands it to the
        // adapter, and initViews must create mAdapter and mRecyclerView before loading, because a
        // cache hit calls updateListData synchronously.
        initData();
        initViews();
        loadPageDetailData();

        // The exposure event adds the intent's data string to the common project arguments.
        ImUtils.trackExposure(getPageInfo(), "project_progress_detail_expose",
                commonTrackArgs().addMap("url", getIntent().getDataString()));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only records the incoming URL; the page keeps its current project, intent fields and
        // list.
        ImUtils.monitorUT("ProjectProgressNewIntentMonitor", new TrackMap("url", intent.getDataString()));
    }

    @Override
    public boolean needTintMenuIcon() {
        return false;
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // 从 intent 中获取 projectId
            mProjectId = intent.getStringExtra("args_projectId");
            // Defaults of 17 for type and 1 for status apply when the caller did not put these
            // extras.
            mProjectType = intent.getIntExtra("args_projectType", 17);
            mProjectStatus = intent.getIntExtra("args_project_status", 1);
            mScrollToSection = intent.getIntExtra(KEY_SCROLL_TO_SECTION, -1);
        }

        // A missing project id is only reported; the page still goes on to build views and load
        // with that empty id.
        if (TextUtils.isEmpty(mProjectId)) {
            ImUtils.monitorUT("ProjectProgressDataErrorMonitor", new TrackMap("url", getIntent().getDataString()));
        }
    }

    private void initViews() {
        setActivityNavTitle(getString(R.string.project_progress_title));
        // The adapter gets the project id, and its row click callbacks are routed back to this
        // activity's handlers.
        mAdapter = new ProjectManagementProgressAdapter(this, mProjectId);

        mAdapter.setOnSupplierClickListener((targetId, msgId) -> onSupplierClick(targetId, msgId));
        mAdapter.setOnOrderClickListener((orderId) -> onOrderClick(orderId));

        mRecyclerView = findViewById(R.id.rv_progress);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadPageDetailData() {
        // A non-empty cached list is rendered right away, with no loading dialog and no network
        // request.
        List<ProjectDetail> cachedData = ProjectDataCache.getInstance().getAndRemoveDetails(mProjectId);
        if (cachedData != null && !cachedData.isEmpty()) {
            if (ImLog.debug()) {
                ImLog.d(TAG, "loadPageProgressData from cache, size=" + cachedData.size());
            }
            updateListData(cachedData);
            return;
        }

        showDialogLoading();
        // The query runs off the main thread and is tied to this activity; both the success and
        // error paths dismiss the loading dialog before touching the list.
        Async.on(this, () -> {
                    return BizProjectManagement.getInstance().queryProjectDetail(mProjectId, mProjectType);
                }).success((result) -> {
                    dismissDialogLoading();
                    // updateListData ignores null or empty results, so an empty answer leaves the
                    // list unchanged and only adds a monitor event.
                    updateListData(result);
                    if (result == null || result.isEmpty()) {
                        ImUtils.monitorUT("QueryProjectProgressEmpty", commonTrackArgs());
                    }
                })
                .error((e) -> {
                    dismissDialogLoading();
                    ToastUtil.showToastLong(this, R.string.common_failed_retry);
                    // Passing null returns at once inside updateListData, so the list keeps what
                    // it had, which is nothing on a first load.
                    updateListData(null);
                    // The monitor event carries the error message, plus the error code when the
                    // failure is an MtopException.
                    TrackMap commonTrackArgs = commonTrackArgs().addMap("error", e.getMessage());
                    if (e instanceof MtopException) {
                        commonTrackArgs.addMap("errorCode", ((MtopException) e).getErrorCode());
                    }
                    ImUtils.monitorUT("QueryProjectProgressError", commonTrackArgs);
                }).fireNetworkAsync();
    }

    private void onOrderClick(String orderId) {
        // 打开订单详情页面
        String url = "enalibaba://orderDetail_flutter?orderId=" + orderId;
        // Opens the order detail page through the router, with the clicked order id appended as a
        // query parameter.
        Router.getInstance().getRouteApi().jumpPage(this, url);

        // 埋点：点击订单消息
        ImUtils.trackClick2101(getPageInfo(), "project_progress_detail_order_message_click",
                commonTrackArgs().addMap("orderId", orderId));
    }

    /**
     * openId becomes the chat target id; msgTime may be null or empty.
     */
    private void onSupplierClick(String openId, @Nullable String msgTime) {
        // 打开聊天页面
        ChatCoreParam params = new ChatCoreParam.Builder()
                .selfAliId(MemberInterface.getInstance().getCurrentAccountAlid())
                .targetAliId(openId)
                .fromPage("imProjectProgress")
                .fromBizType("progressSupplier")
                .build();

        // Page parameters are created only when msgTime has text, so openChat receives null
        // otherwise.
        Map<String, String> pageParams = null;
        if (!TextUtils.isEmpty(msgTime)) {
            pageParams = new HashMap<>();
            pageParams.put("msgTime", msgTime);
        }
        OpenChatUtil.openChat(this, params, pageParams);

        // 埋点：点击报价消息
        ImUtils.trackClick2101(getPageInfo(), "project_progress_detail_quote_click",
                commonTrackArgs().addMap("targetId", openId).addMap("msgTime", msgTime));
    }

    private void updateListData(@Nullable List<ProjectDetail> details) {
        // Null or empty input returns before the adapter is touched, so earlier rows and any
        // pending scroll stay as they are.
        if (details == null || details.isEmpty()) {
            return;
        }
        // 从details中，获取有报价的、样品的、大货的
        List<ProjectDetail> quotedTabDetails = new ArrayList<>();
        List<ProjectDetail> sampleOrderTabDetails = new ArrayList<>();
        List<ProjectDetail> bulkOrderDetails = new ArrayList<>();

        // The three checks are independent, so one detail can appear in several sections; for
        // example a detail with both quote and sample-order progress gets a quote row and a sample
        // row. Details with status -1 or without cached ext info are left out of every section.
        for (ProjectDetail detail : details) {
            if (detail.status == -1) {
                continue;
            }
            ProjectDetailExtInfo1 extInfo = detail.getCacheExtInfo1();
            if (extInfo == null) {
                continue;
            }
            if (ProjectManagementUtil.hasDetailTabQuotedItem(extInfo.projectProgress)) {
                quotedTabDetails.add(detail);
            }
            if (ProjectManagementUtil.hasDetailTabSampleOrderItem(extInfo.projectProgress)) {
                sampleOrderTabDetails.add(detail);
            }
            if (ProjectManagementUtil.hasDetailTabBulkOrderItem(extInfo.projectProgress)) {
                bulkOrderDetails.add(detail);
            }
        }

        // 构造Item模型
        ImContactService imContactService = ImEngine.withAliId(MemberInterface.getInstance().getCurrentAccountAlid())
                .getImContactService();
        // Each group keeps its input order, and names and avatars are resolved through the contact
        // service of the signed-in account.
        List<ProgressQuoteItem> quoteItem = createQuoteItems(imContactService, quotedTabDetails);
        List<ProgressOrderItem> sampleItem = createSampleItems(imContactService, sampleOrderTabDetails);
        List<ProgressOrderItem> orderItem = createOrderItems(imContactService, bulkOrderDetails);

        // 构建ItemViewModel
        ProgressStatusTipsItem tipsItem = null;
        // Only a project status of 4 adds the tips row; any other status passes null to the
        // adapter.
        if (mProjectStatus == 4) {
            tipsItem = new ProgressStatusTipsItem();
        }

        // The adapter is given the new sections before scrollToSectionIfNeeded asks it for a
        // header position.
        mAdapter.setData(tipsItem, quoteItem, sampleItem, orderItem);

        // 如果需要滚动到指定 section
        scrollToSectionIfNeeded();
    }

    /**
     * Builds one quote row per detail; totalItemsInSection and itemPositionInSection give each row
     * its place, so three details get positions 0, 1 and 2 with a total of 3.
     */
    private List<ProgressQuoteItem> createQuoteItems(@NonNull ImContactService imContactService,
                                                     @NonNull List<ProjectDetail> details) {
        List<ProgressQuoteItem> items = new ArrayList<>();
        for (int i = 0; i < details.size(); ++i) {
            ProjectDetail detail = details.get(i);
            ImUser imUser = imContactService.getUser(detail.targetId);

            ProgressQuoteItem item = new ProgressQuoteItem();
            item.totalItemsInSection = details.size();
            item.itemPositionInSection = i;

            item.targetAliId = detail.targetId;
            item.targetAvatarUrl = imUser != null ? imUser.getUserProfile().getAvatar() : null;
            // When the contact is not known locally, the target id is shown as the name and the
            // avatar stays null.
            item.targetName = imUser != null ? imUser.getDisplayName() : detail.targetId;

            ProjectDetailExtInfo1 extInfo1 = detail.getCacheExtInfo1();
            ProjectDetailProgressContent content = null;
            if (extInfo1 != null) {
                if (extInfo1.projectProgress != null && extInfo1.projectProgress.content != null
                        && !extInfo1.projectProgress.content.isEmpty()) {
                    // 只取第一条报价内容
                    content = extInfo1.projectProgress.content.get(0);
                    // All four quote fields are parsed from the same first content entry; a detail
                    // without any content keeps them unset.
                    item.products = parseQuoteProductQuotes(content);
                    item.leadTime = parseQuoteLeadTime(content);
                    item.shippingFee = parseQuoteShippingFee(content);
                    item.priceFiles = parseQuotePriceFiles(content);
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Builds one sample-order row per detail from projectProgress.sampleOrders, in the same way
     * createOrderItems uses the bulk orders.
     */
    private List<ProgressOrderItem> createSampleItems(@NonNull ImContactService imContactService,
                                                      @NonNull List<ProjectDetail> details) {
        List<ProgressOrderItem> items = new ArrayList<>();
        for (int i = 0; i < details.size(); ++i) {
            ProjectDetail detail = details.get(i);
            ImUser imUser = imContactService.getUser(detail.targetId);

            ProgressOrderItem item = new ProgressOrderItem(1);
            item.totalItemsInSection = details.size();
            item.itemPositionInSection = i;

            item.targetAliId = detail.targetId;
            item.targetAvatarUrl = imUser != null ? imUser.getUserProfile().getAvatar() : null;
            item.targetName = imUser != null ? imUser.getDisplayName() : detail.targetId;

            ProjectDetailExtInfo1 extInfo1 = detail.getCacheExtInfo1();
            List<ProjectDetailProgressOrder> projectOrderList = null;
            if (extInfo1 != null) {
                projectOrderList = extInfo1.projectProgress.sampleOrders;
            }

            // Only the last three orders of the list are kept, added in reverse list order. With 5
            // orders (indices 0 to 4), start is 2, the view holds 2, 3 and 4, and they are added
            // as 4, 3, 2, with totalOrderCount 5 and hasMore true. With 2 orders, start is 0, both
            // are kept in reverse, and hasMore is false.
            if (projectOrderList != null && projectOrderList.size() > 0) {
                item.totalOrderCount = projectOrderList.size();
                item.hasMore = item.totalOrderCount > 3;
                int n = projectOrderList.size();
                int start = Math.max(0, n - 3);
                // subList is only a view of the source list; each order is copied into a new
                // OrderInfo, so item.orders holds its own objects.
                List<ProjectDetailProgressOrder> lastOrderList = projectOrderList.subList(start, n);
                item.orders = new ArrayList<>(lastOrderList.size());
                for (int j = lastOrderList.size() - 1; j >= 0; --j) {
                    ProjectDetailProgressOrder o = lastOrderList.get(j);
                    ProgressOrderItem.OrderInfo oi = new ProgressOrderItem.OrderInfo();
                    oi.orderId = o.orderId;
                    oi.currency = o.currency;
                    oi.orderCost = o.orderCost;
                    oi.status = o.orderStatus;
                    item.orders.add(oi);
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Builds one bulk-order row per detail, reading projectProgress.orders instead of
     * sampleOrders.
     */
    private List<ProgressOrderItem> createOrderItems(@NonNull ImContactService imContactService,
                                                     @NonNull List<ProjectDetail> details) {
        List<ProgressOrderItem> items = new ArrayList<>();
        for (int i = 0; i < details.size(); ++i) {
            ProjectDetail detail = details.get(i);
            ImUser imUser = imContactService.getUser(detail.targetId);

            ProgressOrderItem item = new ProgressOrderItem(1);
            item.totalItemsInSection = details.size();
            item.itemPositionInSection = i;

            item.targetAliId = detail.targetId;
            item.targetAvatarUrl = imUser != null ? imUser.getUserProfile().getAvatar() : null;
            item.targetName = imUser != null ? imUser.getDisplayName() : detail.targetId;

            ProjectDetailExtInfo1 extInfo1 = detail.getCacheExtInfo1();
            List<ProjectDetailProgressOrder> projectOrderList = null;
            if (extInfo1 != null) {
                projectOrderList = extInfo1.projectProgress.orders;
            }

            // Same rule as the sample rows: total count kept, hasMore set above three orders, and
            // the last three shown in reverse list order.
            if (projectOrderList != null && projectOrderList.size() > 0) {
                item.totalOrderCount = projectOrderList.size();
                item.hasMore = item.totalOrderCount > 3;
                int n = projectOrderList.size();
                int start = Math.max(0, n - 3);
                List<ProjectDetailProgressOrder> lastOrderList = projectOrderList.subList(start, n);
                item.orders = new ArrayList<>(lastOrderList.size());
                for (int j = lastOrderList.size() - 1; j >= 0; --j) {
                    ProjectDetailProgressOrder o = lastOrderList.get(j);
                    ProgressOrderItem.OrderInfo oi = new ProgressOrderItem.OrderInfo();
                    oi.orderId = o.orderId;
                    oi.currency = o.currency;
                    oi.orderCost = o.orderCost;
                    oi.status = o.orderStatus;
                    item.orders.add(oi);
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * 滚动到指定的 section 位置
     */
    private void scrollToSectionIfNeeded() {
        // Any negative value means no scroll was requested or a scroll has already been handled.
        if (mScrollToSection < 0) {
            return;
        }

        // 找到对应 section 的头部 position
        int targetPosition = mAdapter.getSectionHeaderPosition(mScrollToSection);
        if (targetPosition >= 0) {
            // Posted to the view's queue so the scroll runs after the current pass; offset 0
            // places the section header at the top of the list.
            mRecyclerView.post(() -> {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(targetPosition, 0);
                }
            });
        }
        // 重置标识，避免重复滚动
        mScrollToSection = -1;
    }

    @Nullable
    private String parseQuoteLeadTime(ProjectDetailProgressContent content) {
        if (content == null || content.quote_details == null || content.quote_details.isEmpty()) {
            return null;
        }

        StringBuilder leadTime = new StringBuilder();
        for (ProjectDetailProgressContent.QuoteDetail detail : content.quote_details) {
            ProjectDetailProgressContent.QuoteLeadTime leadTimeObj = detail.leadTime;
            if (leadTimeObj != null && "Y".equals(leadTimeObj.hasleadTime) && !TextUtils.isEmpty(leadTimeObj.sourceText)) {
                if (leadTime.length() > 0) {
                    leadTime.append("; ");
                }
                leadTime.append(leadTimeObj.sourceText);
            }
        }
        return leadTime.length() > 0 ? leadTime.toString() : null;
    }

    @Nullable
    private String parseQuoteShippingFee(ProjectDetailProgressContent content) {
        if (content == null || content.quote_details == null || content.quote_details.isEmpty()) {
            return null;
        }

        StringBuilder shippingFee = new StringBuilder();
        for (ProjectDetailProgressContent.QuoteDetail detail : content.quote_details) {
            ProjectDetailProgressContent.QuoteShippingPrice shippingPriceObj = detail.shippingPrice;
            if (shippingPriceObj != null && "Y".equals(shippingPriceObj.hasShippingPrice)
                    && !TextUtils.isEmpty(shippingPriceObj.sourceText)) {
                if (shippingFee.length() > 0) {
                    shippingFee.append("; ");
                }
                shippingFee.append(shippingPriceObj.sourceText);
            }
        }
        return shippingFee.length() > 0 ? shippingFee.toString() : null;
    }

    @Nullable
    private List<ProgressQuoteItem.ProductQuoteInfo> parseQuoteProductQuotes(ProjectDetailProgressContent content) {
        if (content == null || content.quote_details == null || content.quote_details.isEmpty()) {
            return null;
        }

        List<ProgressQuoteItem.ProductQuoteInfo> result = new ArrayList<>();
        for (ProjectDetailProgressContent.QuoteDetail detail : content.quote_details) {
            ProjectDetailProgressContent.QuoteProductPrice productPriceObj = detail.productPrice;
            if (productPriceObj != null && "Y".equals(productPriceObj.hasProductPrice) && productPriceObj.priceList != null) {
                for (ProjectDetailProgressContent.QuotePriceLists priceList : productPriceObj.priceList) {
                    ProgressQuoteItem.ProductQuoteInfo item = new ProgressQuoteItem.ProductQuoteInfo();
                    item.productName = priceList.productName;
                    if (priceList.priceDetails != null && !priceList.priceDetails.isEmpty()) {
                        item.prices = new ArrayList<>();
                        for (ProjectDetailProgressContent.QuotePriceDetails priceDetail : priceList.priceDetails) {
                            ProgressQuoteItem.ProductQuoteInfo.PriceInfo priceInfo = new ProgressQuoteItem.ProductQuoteInfo.PriceInfo();
                            priceInfo.label = priceDetail.priceType;
                            priceInfo.value = priceDetail.value;
                            priceInfo.sourceIndex = priceDetail.sourceIndex;
                            item.prices.add(priceInfo);
                        }
                    }
                    result.add(item);
                }
            }
        }
        return result.isEmpty() ? null : result;
    }

    @Nullable
    private List<ProgressQuoteItem.PriceFileInfo> parseQuotePriceFiles(ProjectDetailProgressContent content) {
        if (content == null || content.price_file == null || content.price_file.isEmpty()) {
            return null;
        }

        List<ProgressQuoteItem.PriceFileInfo> result = new ArrayList<>();
        for (ProjectDetailProgressContent.QuotePriceFile priceFile : content.price_file) {
            if (!TextUtils.isEmpty(priceFile.file_name)) {
                ProgressQuoteItem.PriceFileInfo fileInfo = new ProgressQuoteItem.PriceFileInfo();
                fileInfo.fileName = priceFile.file_name;
                fileInfo.sourceIndex = priceFile.file_index;
                result.add(fileInfo);
            }
        }
        return result.isEmpty() ? null : result;
    }

}
