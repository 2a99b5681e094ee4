/*
 * Shows the files exchanged in one chat, pages through them and opens, forwards or saves a file.
 * The chat scene comes from the launch URI. Each fetch runs on the network queue and appends to
 * mSectionItems, which is the list the adapter shows. Dated header entries are inserted between
 * files as they arrive. The creation time of the last file fetched becomes the cursor for the next
 * page. A tap fetches the file's detail and opens a detail screen, while a long press offers
 * forward and save-to-cloud actions.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.im.adapter.FileDataAdapter;
import com.alibaba.hermes.im.cloud.view.LoadMoreRecyclerView;
import com.alibaba.hermes.im.cloud.view.PinnedHeaderItemDecoration;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.im.common.model.cloud.CloudFile;
import android.alibaba.im.common.model.cloud.CloudFileDetail;
import android.alibaba.im.common.model.cloud.CloudFileList;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.model.cloud.Scene;
import android.alibaba.im.common.presenter.ForwardPresenterImpl;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import com.alibaba.hermes.im.CloudFileDetailActivity;

@RouteScheme(scheme_host = "chatDocuments")
public class ChatDocumentsActivity extends ParentSecondaryActivity implements FileDataAdapter.OnItemLongClickListener,
    LoadMoreRecyclerView.OnLoadMoreListener, SendCallback {

    /**
     * Asks for the next page through onLoadMore when the user scrolls near the end.
     */
    private LoadMoreRecyclerView mRecyclerView;
    private FileDataAdapter mAdapter;
    /**
     * Stays null when the activity is launched without URI data, and then no fetch ever runs.
     */
    private Scene mScene;
    /**
     * Backing list handed to the adapter; it mixes real files, header entries with id -100 and a
     * trailing entry with id -200.
     */
    private List<CloudFile> mSectionItems = new ArrayList<>();
    /**
     * Records which section headers are already in the list, keyed by WEEK, MONTH or a year+month
     * string. It spans all pages, so a later page that continues the same section adds no second
     * header.
     */
    private ArrayMap<String, Boolean> mHeaderAddChecker = new ArrayMap<>();

    public static final int PAGE_SIZE = 20;
    /**
     * Counts fetched pages. Only page 1 clears the list or may show the empty view; the request
     * itself is keyed by mStartTime.
     */
    private int mPage = 1;
    /**
     * Paging cursor: -1 for the first request, then the gmtCreateLong of the last file received.
     */
    private long mStartTime = -1;
    private static final String WEEK = "week";
    private static final String MONTH = "month";
    /**
     * Set once a page comes back short or empty; onLoadMore then stops fetching.
     */
    private boolean mLoadAll;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fetch starts before super.onCreate, so the request is already in flight while the
        // layout is being built.
        preLoadData();
        super.onCreate(savedInstanceState);

    }

    private void preLoadData() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();

            String sceneType = data.getQueryParameter("sceneType");
            String fromLoginId = data.getQueryParameter("fromLoginId");
            String toLoginId = data.getQueryParameter("toLoginId");

            mScene = new Scene();
            mScene.idType = 1;
            // A missing or non-numeric sceneType makes Integer.valueOf throw NumberFormatException
            // here.
            mScene.sceneType = Integer.valueOf(sceneType);
            mScene.from = fromLoginId;
            mScene.to = toLoginId;
        }
        fetchFileListData(mStartTime);
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.atm_documents_title);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_chat_documents;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.id_rv_file_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setOnLoadMoreListener(this);
        mAdapter = new FileDataAdapter(mSectionItems);
        mRecyclerView.setAdapter(mAdapter);
        PinnedHeaderItemDecoration decoration = new PinnedHeaderItemDecoration();
        mRecyclerView.addItemDecoration(decoration);
        mAdapter.setOnItemLongClickListener(this);

    }


    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onFinish(List<SendCloudResult> results) {
        // Only the first result is used. Its file card URL is handed to the cloud-file forward
        // flow, and an empty or null list does nothing.
        if (results == null || results.size() < 1) {
            return;
        } else {
            SendCloudResult result = results.get(0);
            String url = result.fileCardUrl;
            ImCloudFileInterface.getInstance().cloudFileForward(this, url);
            return;
        }
    }

    @Override
    public void onError(String s, String s1) {

    }


    @Override
    public void onLoadMore() {
        if (mLoadAll) {
            return;
        }
        // The page number is bumped before the request so that result() knows this is not page 1
        // and appends instead of clearing.
        mPage++;
        fetchFileListData(mStartTime);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    private void fetchFileListData(final long startTime) {
        if (mScene == null) {
            return;
        }
        // Async.on is bound to this activity. result() and error() still check isDestroyed()
        // before touching views.
        Async.on(this, new AsyncContract<CloudFileList>() {
            @Override
            public CloudFileList doJob() throws Exception {
                return BizChatDocuments.getInstance().getChatFileList(mScene, startTime);
            }

            @Override
            public void result(CloudFileList cloudFileList) {
                if (isDestroyed()) {
                    return;
                }
                // A first-page result replaces any earlier content. Later pages append to what is
                // already shown.
                if (mPage == 1) {
                    mSectionItems.clear();
                }
                handleData(cloudFileList);
            }

            @Override
            public void error(Exception e) {
                if (isDestroyed()) {
                    return;
                }
                showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);

            }

            @Override
            public void complete() {

            }
        }).fire(Queues.obtainNetworkQueue());

    }


    private void handleData(CloudFileList cloudFileList) {
        // A null response is treated like an empty first page; on later pages displayNoResult
        // returns false and nothing changes.
        if (cloudFileList == null) {
            displayNoResult();
            return;
        }
        final ArrayList<CloudFile> requestItemList = cloudFileList.list;
        if (requestItemList != null && !requestItemList.isEmpty()) {
            /**
             * Group files under "last seven days", "this month" or per-month headers
             */

            Calendar selfCalendar = Calendar.getInstance();


            // Cutoff is exactly seven days before now, including the time of day; files strictly
            // after it count as recent.
            Calendar lastSevenDay = Calendar.getInstance();
            lastSevenDay.add(Calendar.DATE, -7);
            CloudFile headerTime = null;

            // The last file of this page becomes the start time for the next request.
            mStartTime = requestItemList.get(requestItemList.size() - 1).gmtCreateLong;

            for (int i = 0; i < requestItemList.size(); i++) {
                final CloudFile cloudFile = requestItemList.get(i);
                final Calendar nextTime = Calendar.getInstance();
                nextTime.setTimeInMillis(cloudFile.gmtCreateLong);
                // The week check comes first, so a file that is both within seven days and in the
                // current month goes under the seven-day header.
                if (lastSevenDay.before(nextTime)) {
                    if (mHeaderAddChecker.get(WEEK) == null) {
                        headerTime = new CloudFile();
                        headerTime.id = -100;
                        headerTime.nodeName = getString(R.string.atm_chat_last_seven_day);

                        mSectionItems.add(headerTime);
                        mHeaderAddChecker.put(WEEK, true);
                    }
                } else if (selfCalendar.get(Calendar.MONTH) == nextTime.get(Calendar.MONTH) &&
                    selfCalendar.get(Calendar.YEAR) == nextTime.get(Calendar.YEAR)) {
                    if (mHeaderAddChecker.get(MONTH) == null) {
                        headerTime = new CloudFile();
                        headerTime.id = -100;
                        headerTime.nodeName = getString(R.string.atm_chat_this_month);

                        mSectionItems.add(headerTime);
                        mHeaderAddChecker.put(MONTH, true);
                    }
                } else {
                    // Calendar.MONTH is zero-based and the two numbers are joined without a
                    // separator, e.g. year YYYY with month index 0 gives "YYYY0" and with index 11
                    // gives "YYYY11".
                    String key = "" + nextTime.get(Calendar.YEAR) + nextTime.get(Calendar.MONTH);
                    if (mHeaderAddChecker.get(key) == null) {
                        headerTime = new CloudFile();
                        headerTime.id = -100;
                        headerTime.nodeName = TimeUtil.formatDateForFile(nextTime.getTimeInMillis(), false);

                        mSectionItems.add(headerTime);

                        mHeaderAddChecker.put(key, true);
                    }
                }
                mSectionItems.add(cloudFile);
            }

            // A full page of 20 leaves paging open. A page of, say, 7 files ends paging and
            // appends the id -200 entry after the last file.
            if (cloudFileList.list.size() < PAGE_SIZE) {
                mLoadAll = true;
                CloudFile loadAll = new CloudFile();
                loadAll.id = -200;
                mSectionItems.add(loadAll);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty page either shows the empty view (first page, stub not yet inflated) or,
            // when that returns false, ends paging with the -200 entry.
            if (!displayNoResult()) {
                mLoadAll = true;
                CloudFile loadAll = new CloudFile();
                loadAll.id = -200;
                mSectionItems.add(loadAll);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemLongClick(long id, long parentId) {
        showContextDialog(id, parentId);
    }

    @Override
    public void onItemClickPreview(long id, long parentId) {
        checkFileVirus(id, parentId);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "FileClick");
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Docs");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    private void showContextDialog(final long id, final long parentId) {
        ArrayList<String> stringArrayList = new ArrayList<>(2);
        stringArrayList.add(getString(R.string.alicloud_driver_preview_image_forward));
        stringArrayList.add(getString(R.string.alicloud_driver_preview_save_to_alicloud));

        final ContextMenuDialog contextMenuDialog = new ContextMenuDialog(this);
        contextMenuDialog.setMenuArray(stringArrayList);
        contextMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                String item = contextMenuDialog.getItem(position);
                // The tapped row is identified by comparing its text with the two resource
                // strings, so the two labels must differ.
                if (TextUtils.equals(item, getString(R.string.alicloud_driver_preview_save_to_alicloud))) {
                    ImCloudFileInterface.getInstance().saveToCloud(ChatDocumentsActivity.this, id, parentId);
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SaveCloud");
                } else if (TextUtils.equals(item, getString(R.string.alicloud_driver_preview_image_forward))) {
                    forward(id, parentId);
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Forward");
                }
            }
        });
        contextMenuDialog.show();

    }


    private void forward(long id, long parentId) {
        // The forward is silently skipped when sending to mScene.to is blocked.
        if (ImSettingsUtils.checkAvoidSendImMessage(mScene.to)) {
            // Forbidden to send
            return;
        }
        // Forwards a one-element batch holding the (id, parentId) pair from mScene.from to
        // mScene.to.
        List<Pair<Long, Long>> pairList = new ArrayList<>();
        Pair<Long, Long> longLongPair = new Pair<>(id, parentId);
        pairList.add(longLongPair);
        new ForwardPresenterImpl(this).batchForward(pairList, mScene.from, mScene.to);
    }


    /**
     * Fetches the file's detail on the network queue, passing "company" with the node. If the
     * detail arrives and the activity is still alive, it opens CloudFileDetailActivity with that
     * detail as an extra. Errors only print a stack trace.
     */
    private void checkFileVirus(long id, long parentId) {
        FileNode fileNode = new FileNode();
        fileNode.id = id;
        fileNode.parentId = parentId;
        Async.on(new AsyncContract<CloudFileDetail>() {
            @Override
            public void result(CloudFileDetail cloudFileDetail) {
                if (cloudFileDetail == null) {
                    return;
                }
                if (isDestroyed()) {
                    return;
                }
                Intent intent = new Intent(ChatDocumentsActivity.this, CloudFileDetailActivity.class);
                intent.putExtra("intent_extra_document", cloudFileDetail);
                startActivity(intent);
            }

            @Override
            public CloudFileDetail doJob() throws Exception {
                return BizChatDocuments.getInstance().getFileDetail(fileNode, "company");
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        }).fire(Queues.obtainNetworkQueue());
    }


    private boolean displayNoResult() {
        // Returns true only when it actually shows the empty view, which happens only for the
        // first page.
        if (mPage != 1) {
            return false;
        }
        ViewStub emptyView = (ViewStub) findViewById(R.id.id_stub_empty_chat_document_list);
        // ViewStub.inflate replaces the stub in the hierarchy, so a second call finds null and
        // returns false.
        if (emptyView == null) {
            return false;
        }
        mRecyclerView.setVisibility(View.GONE);
        View view = emptyView.inflate();
        TextView textView = (TextView) view.findViewById(R.id.id_no_data_title);
        textView.setText(R.string.common_noitem);
        ImageView imageView = (ImageView) view.findViewById(R.id.id_no_data_image);
        // Low-level devices get no illustration, presumably to spare memory; others get the
        // ic_no_item drawable.
        if (NirvanaDevice.isLowLevelDevice()) {
            imageView.setImageResource(0);
        } else {
            imageView.setImageResource(R.drawable.ic_no_item);
        }
        return true;
    }


}
