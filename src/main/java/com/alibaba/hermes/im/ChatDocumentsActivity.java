/*
 * Shows the files, images and videos exchanged in one chat, fetched page by page from the
 * chat-documents service and grouped under date headers, with All, Files and Media tabs. onCreate
 * calls preLoadData, which reads the route URI into a Scene, resolves the peer's id (sometimes
 * asynchronously) and starts the first fetchFileListData. Each page goes through handleData, which
 * appends headers, items and a final footer to three shared lists that the two adapters display.
 * Reaching the end of a list calls onLoadMore, which uses mStartTime as the cursor for the next
 * page. Tapping an item loads its detail and opens a detail screen; long-pressing offers forward
 * and save-to-cloud.
 */
package com.alibaba.hermes.im;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.android.intl.hybrid.darkmode.DarkModeManager;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.adapter.FileDataAdapter;
import com.alibaba.hermes.im.adapter.MediaDataAdapter;
import com.alibaba.hermes.im.cloud.view.LoadMoreRecyclerView;
import com.alibaba.hermes.im.cloud.view.PinnedHeaderItemDecoration;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.BizChatDocuments;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.model.cloud.CloudFile;
import com.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.im.common.model.cloud.CloudFileList;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.model.cloud.Scene;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;

/**
 * Reachable through either route host; both lead to the same parsing in preLoadData.
 */
@RouteScheme(scheme_host = {"chatDocuments", "newCloudDiskChatFileList"})
public class ChatDocumentsActivity extends ParentSecondaryActivity
        implements LoadMoreRecyclerView.OnLoadMoreListener, FileDataAdapter.OnItemLongClickListener, MediaDataAdapter.OnItemLongClickListener {

    // Backs the All tab: every returned item in arrival order, plus date headers and the footer
    // row; fileDataAdapter is built on this list.
    private final List<CloudFile> mSectionItems = new ArrayList<>();

    // Backs the Files tab: only items whose isFile() is true, plus headers and footer; onClick
    // swaps it into fileDataAdapter.
    private final List<CloudFile> mFileItems = new ArrayList<>();

    // Backs the Media tab: images and videos only; mediaDataAdapter always shows this list, so
    // switching tabs only changes visibility.
    private final List<CloudFile> mMediaItems = new ArrayList<>();

    private FileDataAdapter fileDataAdapter;

    private MediaDataAdapter mediaDataAdapter;

    private LoadMoreRecyclerView mFileRecyclerView;

    private LoadMoreRecyclerView mMediaRecyclerView;

    private TextView mAllBtnView;

    private TextView mFileBtnView;

    private TextView mImageBtnView;

    private LinearLayoutManager fileLayoutManager;

    // Four-column grid; the media adapter is also given this manager.
    private GridLayoutManager mediaLayoutManager;

    /**
     * 每页数据条数
     */
    public static final int PAGE_SIZE = 20;

    /**
     * 标题索引
     */
    public static final int TITLE_ID = -100;

    /**
     * 底部索引
     */
    public static final int FOOTER_ID = -200;

    // Fixed keys in mHeaderAddChecker for the two relative buckets; older months use a
    // year-and-month key built in handleData.
    private static final String WEEK = "week";
    private static final String MONTH = "month";

    // Records which date headers were already inserted, so a bucket that spans two pages gets only
    // one header.
    private final ArrayMap<String, Boolean> mHeaderAddChecker = new ArrayMap<>();

    /**
     * 当前页数，起始为1
     */
    private int mPage = 1;

    // Set once a page comes back empty or short; after that onLoadMore does nothing.
    private boolean mLoadAll;

    // True while a page request is in flight.
    private boolean mLoading;

    // Paging cursor: -1 for the first request, then the creation time of the last item of the
    // latest page, passed to getChatFileList.
    private long mStartTime = -1;

    // Stays null when the intent has no URI, in which case fetchFileListData never requests
    // anything.
    private Scene mScene;

    // Read from the "fromPhoto" query flag; makes the Media tab the starting tab.
    private boolean mIsFromPhoto;

    // Required by the load-more listener; scrolling needs no handling here.
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    // Sets up both lists with this activity as their load-more listener, so whichever list is
    // visible can trigger the next page, then selects the starting tab.
    @Override
    public void initBodyControl() {
        super.initBodyControl();
        mFileRecyclerView = findViewById(R.id.id_rv_file_list);
        fileLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        // Starts on the All list; onClick later swaps in mFileItems or this list again.
        fileDataAdapter = new FileDataAdapter(mSectionItems);
        mFileRecyclerView.setLayoutManager(fileLayoutManager);
        mFileRecyclerView.setOnLoadMoreListener(this);
        mFileRecyclerView.setAdapter(fileDataAdapter);
        mFileRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        fileDataAdapter.setOnItemLongClickListener(this);

        mMediaRecyclerView = findViewById(R.id.id_rv_media_list);
        mediaLayoutManager = new GridLayoutManager(this, 4);
        mediaDataAdapter = new MediaDataAdapter(mMediaItems, mediaLayoutManager);
        mMediaRecyclerView.setLayoutManager(mediaLayoutManager);
        mMediaRecyclerView.setOnLoadMoreListener(this);
        mMediaRecyclerView.setAdapter(mediaDataAdapter);
        mMediaRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        // Hidden until the Media tab is chosen.
        mMediaRecyclerView.setVisibility(View.GONE);
        mediaDataAdapter.setOnItemLongClickListener(this);

        mAllBtnView = findViewById(R.id.id_file_list_all);
        mFileBtnView = findViewById(R.id.id_file_list_files);
        mImageBtnView = findViewById(R.id.id_file_list_media);
        mAllBtnView.setOnClickListener(this::onClick);
        mFileBtnView.setOnClickListener(this::onClick);
        mImageBtnView.setOnClickListener(this::onClick);

        // callOnClick runs onClick at once, so the starting tab gets the same colors, visibility
        // and tracking event as a user tap.
        if (mIsFromPhoto) {
            mImageBtnView.callOnClick();
        } else {
            mAllBtnView.callOnClick();
        }

        EdgeToEdgeUtils.applyBottomEdge(mFileRecyclerView);
        EdgeToEdgeUtils.applyBottomEdge(mMediaRecyclerView);
        // Only for the seller app on newer SDK levels with the flag on: navigation bar icons are
        // light-styled unless dark mode is active.
        if (ImAbUtils.enableEdgeToEdge() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                && SourcingBase.getInstance().getRuntimeContext().isSellerApp()) {
            EdgeToEdgeUtils.setLightNavigationBar(getWindow(), !DarkModeManager.getDarkModeInstance().isDarkMode());
        }
    }

    // Resets all three tab labels to the inactive color, then highlights the chosen one; All and
    // Files share one list view and differ only in the data set, while Media shows the second list
    // view.
    public void onClick(View v) {
        // 排列全部、文件、图集

        mAllBtnView.setTextColor(getResources().getColor(R.color.half_black));
        mFileBtnView.setTextColor(getResources().getColor(R.color.half_black));
        mImageBtnView.setTextColor(getResources().getColor(R.color.half_black));

        int viewId = v.getId();
        if (viewId == R.id.id_file_list_all) {
            mAllBtnView.setTextColor(getResources().getColor(R.color.colorPrimary));
            fileDataAdapter.setData(mSectionItems);
            mFileRecyclerView.setVisibility(View.VISIBLE);
            mMediaRecyclerView.setVisibility(View.GONE);
            ImUtils.monitorUT("ImChatDocumentsListShow", new TrackMap("scene", "all"));
        } else if (viewId == R.id.id_file_list_files) {
            mFileBtnView.setTextColor(getResources().getColor(R.color.colorPrimary));
            fileDataAdapter.setData(mFileItems);
            mFileRecyclerView.setVisibility(View.VISIBLE);
            mMediaRecyclerView.setVisibility(View.GONE);
            ImUtils.monitorUT("ImChatDocumentsListShow", new TrackMap("scene", "file"));
        } else if (viewId == R.id.id_file_list_media) {
            mImageBtnView.setTextColor(getResources().getColor(R.color.colorPrimary));
            mFileRecyclerView.setVisibility(View.GONE);
            mMediaRecyclerView.setVisibility(View.VISIBLE);
            ImUtils.monitorUT("ImChatDocumentsListShow", new TrackMap("scene", "media"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the intent is parsed and the first request is started
        // before the base class builds the screen.
        preLoadData();
        super.onCreate(savedInstanceState);
    }

    private void preLoadData() {
        Intent intent = getIntent();
        if (null == intent || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();

        // A missing "sceneType" falls back to 1.
        int sceneType = Optional.ofNullable(data.getQueryParameter("sceneType")).map(Integer::valueOf).orElse(1);
        mIsFromPhoto = data.getBooleanQueryParameter("fromPhoto", false);
        mScene = new Scene();
        mScene.sceneType = sceneType;

        // Own id: "fromAliId", then "selfAliId", then a lookup from "fromLoginId"; it may still
        // end up empty, and later requests then use the current account.
        String fromAliId = data.getQueryParameter("fromAliId");
        if (TextUtils.isEmpty(fromAliId)) {
            fromAliId = data.getQueryParameter("selfAliId");
        }
        if (TextUtils.isEmpty(fromAliId)) {
            String fromLoginId = data.getQueryParameter("fromLoginId");
            fromAliId = ImIdHelper.getInstance().aliIdBySelfLoginId(fromLoginId);
        }
        mScene.from = fromAliId;

        String toAliId = data.getQueryParameter("toAliId");
        if (TextUtils.isEmpty(toAliId)) {
            toAliId = data.getQueryParameter("targetAliId");
        }

        // With no peer id in the URI it is looked up from "toLoginId", and the first fetch waits
        // for that callback so the request never goes out without mScene.to.
        if (TextUtils.isEmpty(toAliId)) {
            String toLoginId = data.getQueryParameter("toLoginId");
            ApiTokenParam apiTokenParam = new ApiTokenParam().trackFrom(new TrackFrom("chatDocument"));
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(toLoginId, apiTokenParam,
                    toAliId1 -> {
                        mScene.to = toAliId1;
                        fetchFileListData(mStartTime);
                    });
        } else {
            mScene.to = toAliId;
            fetchFileListData(mStartTime);
        }
    }

    // Marks a request as in flight, then runs it on the network queue bound to this activity;
    // doJob uses the current account when the scene has no own id.
    private void fetchFileListData(final long startTime) {
        if (mScene == null) {
            return;
        }
        mLoading = true;

        Async.on(this, new AsyncContract<CloudFileList>() {
            @Override
            public CloudFileList doJob() throws Exception {
                String loginId = mScene.from;
                if (TextUtils.isEmpty(loginId)) {
                    loginId = MemberInterface.getInstance().getCurrentAccountAlid();
                }
                return BizChatDocuments.getInstance().getChatFileList(loginId, mScene, startTime);
            }

            @Override
            public void result(CloudFileList data) {
                // mLoading is cleared before the destroyed check so the flag never stays set.
                mLoading = false;
                if (isDestroyed()) {
                    return;
                }
                // The first page replaces everything; later pages only append.
                if (mPage == 1) {
                    mSectionItems.clear();
                    mFileItems.clear();
                    mMediaItems.clear();
                }
                handleData(data);
            }

            @Override
            public void error(Exception e) {
                mLoading = false;
                if (isDestroyed()) {
                    return;
                }
                showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
            }

            @Override
            public void start() {
                AsyncContract.super.start();
            }

            @Override
            public void complete() {
                if (isDestroyed()) {
                    return;
                }
                // The page-loaded signal is sent once, for the first page.
                if (mPage == 1) {
                    ApmViewUtil.notifyPageFinishesLoading(findViewById(R.id.id_page_container));
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    // Turns one page into rows. A null page shows the empty view; an empty page either shows the
    // empty view (first page) or ends paging with a footer; otherwise each item is bucketed by
    // date and routed to the tab lists.
    private void handleData(CloudFileList data) {
        if (data == null) {
            displayNoResult();
            return;
        }

        final ArrayList<CloudFile> list = data.list;
        if (list == null || list.isEmpty()) {
            // false means this is a later page or the empty view is already shown, so the list
            // instead ends with the "all loaded" footer in all three lists.
            if (!displayNoResult()) {
                mLoadAll = true;
                // 展示“已全部加载”
                CloudFile tLastFile = new CloudFile();
                tLastFile.id = FOOTER_ID;
                mSectionItems.add(tLastFile);
                mFileItems.add(tLastFile);
                mMediaItems.add(tLastFile);
                fileDataAdapter.notifyDataSetChanged();
                mediaDataAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Buckets: newer than seven days ago, else same month and year as now, else its own
        // calendar month. An item from 3 days ago goes under the seven-day header; one from 10
        // days ago but still this month goes under this-month.
        Calendar now = Calendar.getInstance();

        Calendar last7Day = Calendar.getInstance();
        last7Day.add(Calendar.DATE, -7);

        // Next request continues from the last item of this page.
        mStartTime = list.get(list.size() - 1).gmtCreateLong;

        for (int i = 0; i < list.size(); ++i) {
            CloudFile file = list.get(i);
            Calendar target = Calendar.getInstance();
            target.setTimeInMillis(file.gmtCreateLong);
            if (last7Day.before(target)) {
                if (mHeaderAddChecker.get(WEEK) == null) {
                    final CloudFile tFile = new CloudFile();
                    tFile.id = TITLE_ID;
                    tFile.nodeName = getString(R.string.atm_chat_last_seven_day);
                    mSectionItems.add(tFile);
                    // Filtered lists may have received an earlier header whose bucket held none of
                    // their kind; replacing that trailing header keeps two headers from sitting
                    // next to each other. For example, if only images fell in the last seven days,
                    // the Files list's seven-day header is replaced by the this-month header.
                    removeLastHeaderAndAdd(tFile, mFileItems);
                    removeLastHeaderAndAdd(tFile, mMediaItems);
                    mHeaderAddChecker.put(WEEK, true);
                }
            } else if (now.get(Calendar.MONTH) == target.get(Calendar.MONTH) && now.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
                if (mHeaderAddChecker.get(MONTH) == null) {
                    final CloudFile tFile = new CloudFile();
                    tFile.id = TITLE_ID;
                    tFile.nodeName = getString(R.string.atm_chat_this_month);
                    mSectionItems.add(tFile);
                    removeLastHeaderAndAdd(tFile, mFileItems);
                    removeLastHeaderAndAdd(tFile, mMediaItems);
                    mHeaderAddChecker.put(MONTH, true);
                }
            } else {
                // Key is the year followed by Calendar's zero-based month with no separator, so
                // each calendar month gets one header across all pages.
                if (mHeaderAddChecker.get("" + target.get(Calendar.YEAR) + target.get(Calendar.MONTH)) == null) {
                    final CloudFile tFile = new CloudFile();
                    tFile.id = TITLE_ID;
                    tFile.nodeName = TimeUtil.formatDateForFile(target.getTimeInMillis(), false);
                    mSectionItems.add(tFile);
                    removeLastHeaderAndAdd(tFile, mFileItems);
                    removeLastHeaderAndAdd(tFile, mMediaItems);
                    mHeaderAddChecker.put("" + target.get(Calendar.YEAR) + target.get(Calendar.MONTH), true);
                }
            }
            mSectionItems.add(file);
            // Items that are neither file, image nor video appear only in the All tab.
            if (file.isFile()) {
                mFileItems.add(file);
            } else if (file.isImage() || file.isVideo()) {
                mMediaItems.add(file);
            }
        }

        // A page smaller than PAGE_SIZE is the last: 13 items add the footer now, while exactly 20
        // lead to one more request that may return empty and end paging there.
        if (list.size() < PAGE_SIZE) {
            mLoadAll = true;
            // 展示“已全部加载”
            CloudFile tLastFile = new CloudFile();
            tLastFile.id = FOOTER_ID;
            mSectionItems.add(tLastFile);
            mFileItems.add(tLastFile);
            mMediaItems.add(tLastFile);
        }

        fileDataAdapter.notifyDataSetChanged();
        mediaDataAdapter.notifyDataSetChanged();
    }

    // Removes at most one trailing header before appending the new header, so the list never ends
    // with two headers in a row.
    private void removeLastHeaderAndAdd(CloudFile file, List<CloudFile> list) {
        if (list.size() > 0) {
            CloudFile lastFile = list.get(list.size() - 1);
            if (lastFile.id == TITLE_ID) {
                list.remove(list.size() - 1);
            }
        }
        list.add(file);
    }

    // Returns true only when it actually shows the empty view: first page and stub not yet
    // inflated. Inflating removes the stub from the layout, so later calls find null and return
    // false.
    private boolean displayNoResult() {
        if (mPage != 1) {
            return false;
        }

        ViewStub stub = findViewById(R.id.id_stub_empty_chat_document_list);
        if (null == stub) {
            return false;
        }

        mFileRecyclerView.setVisibility(View.GONE);
        mMediaRecyclerView.setVisibility(View.GONE);

        View inflate = stub.inflate();

        TextView title = inflate.findViewById(R.id.id_no_data_title);
        title.setText(R.string.common_noitem);
        ImageView decor = inflate.findViewById(R.id.id_no_data_image);
        // Low-level devices skip the decorative image.
        if(NirvanaDevice.isLowLevelDevice()) {
            decor.setImageResource(0);
        } else {
            decor.setImageResource(R.drawable.ic_no_item);
        }
        return true;
    }

    // Opens the item's detail and records which tab it was tapped in, judged by which list is
    // visible.
    @Override
    public void onItemClickPreview(long id, long parentId) {
        checkFileVirus(id, parentId);
        String scene = "";
        if (mMediaRecyclerView.getVisibility() == View.VISIBLE) {
            scene = "media";
        } else {
            scene = "file";
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "FileClick", new TrackMap("scene", scene));
    }

    @Override
    public void onLoadMore() {
        // Skipping while a request is pending stops repeated scroll callbacks from skipping pages;
        // mPage only feeds the first-page checks.
        if (mLoadAll || mLoading) {
            return;
        }
        mPage += 1;
        fetchFileListData(mStartTime);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily once and cached in the inherited field.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Docs");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    // Loads the file detail with the "company" argument and, on success, opens
    // CloudFileDetailActivity with it. A null result or a destroyed activity does nothing, and
    // errors are only printed, so a failed tap shows no feedback.
    private void checkFileVirus(long id, long parentId) {
        FileNode node = new FileNode(id, parentId);
        Async.on(new AsyncContract<CloudFileDetail>() {
            @Override
            public CloudFileDetail doJob() throws Exception {
                String aliId = TextUtils.isEmpty(mScene.from)? MemberInterface.getInstance().getCurrentAccountAlid() : mScene.from;
                return BizChatDocuments.getInstance().getFileDetail(aliId, node, "company");
            }

            @Override
            public void result(CloudFileDetail data) {
                if (null == data || isDestroyed()) {
                    return;
                }
                Intent intent = new Intent(ChatDocumentsActivity.this, CloudFileDetailActivity.class);
                intent.putExtra("intent_extra_document", data);
                String fromAccountId = mScene.from;
                // The login id is passed only when the scene's own id maps to one.
                if (!TextUtils.isEmpty(fromAccountId)) {
                    String loginId = MemberInterface.getInstance().getLoginIdByAliId(fromAccountId);
                    if (!TextUtils.isEmpty(loginId)) {
                        intent.putExtra("selfLoginId", loginId);
                    }
                }
                ChatDocumentsActivity.this.startActivity(intent);
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void start() {
                AsyncContract.super.start();
            }

            @Override
            public void complete() {
                AsyncContract.super.complete();
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_chat_documents;
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.atm_documents_title);
    }

    @Override
    public void onItemLongClick(CloudFile item) {
        showContextDialog(item);
    }

    // The click handler matches the tapped text against the same string resources, so the order of
    // the two entries does not matter.
    private void showContextDialog(final CloudFile item) {
        final List<String> menuItems = new ArrayList<>(2);
        menuItems.add(getString(R.string.alicloud_driver_preview_image_forward));
        menuItems.add(getString(R.string.alicloud_driver_preview_save_to_alicloud));
        final ContextMenuDialog contextMenuDialog = new ContextMenuDialog(this);
        contextMenuDialog.setMenuArray(new ArrayList<>(menuItems));
        contextMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String clickItem = contextMenuDialog.getItem(position);
                if (TextUtils.equals(clickItem, getString(R.string.alicloud_driver_preview_save_to_alicloud))) {
                    String fromAccountId;
                    if (!TextUtils.isEmpty(mScene.from)) {
                        fromAccountId = mScene.from;
                    } else {
                        fromAccountId = MemberInterface.getInstance().getCurrentAccountAlid();
                    }

                    // Saves by item id and parent id under the scene's own account, or the current
                    // account when that is empty.
                    ImCloudFileInterface.getInstance().saveToCloud(ChatDocumentsActivity.this, item.id, item.parentId, fromAccountId);
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SaveCloud");
                } else if (TextUtils.equals(clickItem, getString(R.string.alicloud_driver_preview_image_forward))) {
                    forward(item);
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Forward");
                }
            }
        });
        contextMenuDialog.show();
    }

    // Builds a ForwardMessage from the item's node, marks whether it is a file, and opens the
    // forward page with the same account fallback as saving.
    private void forward(CloudFile item) {
        String fromAccountId;
        if (!TextUtils.isEmpty(mScene.from)) {
            fromAccountId = mScene.from;
        } else {
            fromAccountId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        ForwardMessage forwardMessage = new ForwardMessage(new FileNode(item.id, item.parentId));
        forwardMessage.selfAliId = fromAccountId;
        forwardMessage.setIsFile(item.isFile());
        AliSourcingHermesRouteImpl.jumpToPageForward(this, forwardMessage);
    }
}
