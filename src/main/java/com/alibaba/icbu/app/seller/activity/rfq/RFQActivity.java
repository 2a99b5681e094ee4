/*
 * Shows a paged, pull-to-refresh list of RFQs and opens the detail screen for a tapped row.
 * requestTask raises isLoadMore and asks a lazily created RfqSystemRecommendListPresenter for the
 * page in index. The presenter answers through getRFQListSuccess or getRFQListError, and both
 * clear the flag. Page 1 replaces the adapter's rows and later pages append to them, so index
 * decides both what is fetched and how the reply is merged.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQAnnexFiles;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RfqSystemRecommendListPresenter;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class RFQActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnRefreshListener{

    private LoadMoreListView list;
    private RFQRequestList requestListInfo;
    private RFQListAdapter adapter;
    /**
     * Raw rows of the last successful reply that had a non-null request list; onLoadMore reads its
     * size to decide whether another page may exist.
     */
    private List<RFQRequestList> models;
    /**
     * Set in requestTask and cleared only by the success or error callback. While it is true,
     * onLoadMore does nothing and onRefresh only ends the pull.
     */
    boolean isLoadMore = false;
    /**
     * Page number sent with the next request; 1 is the first page, and both callbacks read it to
     * tell a first load from an appended page.
     */
    private int index = 1;
    private RelativeLayout rfqNoMessage;
    private TextView rfq_auth;
    private ImageView noMessageImage;
    private TextView noMessageContent;
    public final static int RESULT_UPDATE_RFQ_STATUS = 2001;
    /**
     * Created on the first requestTask and reused for every later page; onDestroy tells it the
     * view is gone.
     */
    private RfqSystemRecommendListPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rfq);
        createPage("rfq_alisourcepro_myrfq");
        onPageReady();

        rfq_auth = (TextView) findViewById(R.id.rfq_auth);
        rfq_auth.setVisibility(View.GONE);
        initList();
    }

    private void initList() {
        list = (LoadMoreListView) findViewById(R.id.tab_list);
        rfqNoMessage = (RelativeLayout) findViewById(R.id.rfq_no_message);
        noMessageImage = (ImageView) findViewById(R.id.no_message_image);
        noMessageContent = (TextView) findViewById(R.id.no_message_content);

        rfqNoMessage.setVisibility(View.GONE);
        noMessageImage.setVisibility(View.GONE);
        noMessageContent.setVisibility(View.GONE);

        adapter = new RFQListAdapter(this, getPageInfo());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setPullLoadEnable(true);
        list.setOnLoadMoreListener(this);
        list.setPullRefreshEnable(true);
        list.setOnRefreshListener(this);
        getList();
    }

    private void getList() {
        // Starts the first-request hooks and the loading dialog; the success or error callback
        // closes them while index is still 1.
        onRequestNetStart();
        showDialogLoading();
        requestTask();
    }

    @Override
    public void onDestroy() {
        if(mPresenter != null){
            mPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row, so positions are shifted by one
        int rfqPosition = position - 1;
        // Any exception from reading the row or starting the screen is caught and dropped, so a
        // tap on a position with no row, such as the header giving -1, does nothing.
        try {

            adapter.getLists().get(rfqPosition).setNewbie(false);
            adapter.notifyDataSetChanged();
            long rfqId = adapter.getLists().get(rfqPosition).getId();
            String rfqEncryId = adapter.getLists().get(rfqPosition).getRfqEncryId();
            TrackMap trackMap = new TrackMap();
            trackMap.put("rfqId", String.valueOf(rfqId));
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_go_detail", trackMap);
            Intent intent = new Intent();
            intent.putExtra("rfqId", rfqId);
            // The adjusted position is sent as index so the result can be matched back to this
            // row.
            intent.putExtra("index", rfqPosition);
            intent.putExtra("rfqEncryId", rfqEncryId);
            intent.setClass(RFQActivity.this, RFQDetailActivity.class);
            startActivityForResult(intent,RESULT_UPDATE_RFQ_STATUS);
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == RESULT_UPDATE_RFQ_STATUS && data != null){
            int position = data.getIntExtra("index", -1);
            long id = data.getLongExtra("rfqId", 0);

            // Redraws only when the returned index is inside the list and the row there still has
            // the returned rfqId; after a refresh that moved rows, index 3 holding a different id
            // is ignored.
            if((position >= 0) && (position < adapter.getLists().size()) && (adapter.getLists().get(position).getId() == id)){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored while a request is pending, so a second page request is not sent on top of it.
        if (!isLoadMore) {
            // Fetches again on page 1 or when the last page held rows; the index == 1 test
            // short-circuits, so models is not read before any page has arrived. If page 3 comes
            // back empty, models.size() is 0 and the next pull shows the finished toast instead of
            // asking for page 4.
            if (index == 1 || models.size() != 0) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_list_loadmore", null);
                index++;
                requestTask();
            } else {
                UIHelper.showToastAsCenter(this, R.string.loading_finish);
                list.stopLoadMore();
                list.hideMore();
            }
        }
    }

    private void requestTask() {
        isLoadMore = true;
        // The presenter is built once and reused; index is read at call time, so callers must
        // update it before this runs.
        if(mPresenter==null){
            mPresenter = new RfqSystemRecommendListPresenter(this);
        }
        mPresenter.getRFQList(index);
    }

    public void getRFQListSuccess(RFQEntity response){
        // For page 1 the old rows are cleared first, so a refresh replaces the list while later
        // pages append to it.
        if (index == 1) {
            // ******************询盘列表加载完成********************
            onRequestNetFinished();
            adapter.getLists().clear();
            onRenderStart();
        }

        // A null reply or a null request list ends loading without touching the rows or models, so
        // models keeps the previous page's size for onLoadMore.
        if (response == null || response.getRequestList() == null) {
            if (index == 1) {
                // ***********没有询盘***************
                onPageLoadFinished();
                dismissDialogLoading();
            }
            list.hideMore();
            isLoadMore = false;
            list.onRefreshComplete();
        } else {
            models = response.getRequestList();
            // Each row is copied field by field into a new RFQRequestList before it is added, so
            // the adapter holds its own objects rather than the reply's.
            for (RFQRequestList model : models) {
                requestListInfo = new RFQRequestList();
                requestListInfo.setCountrySimple(model.getCountrySimple());
                requestListInfo.setDatePost(model.getDatePost());
                requestListInfo.setHaveImage(model.isHaveImage());
                requestListInfo.setId(model.getId());
                requestListInfo.setLeftCount(model.getLeftCount());
                requestListInfo.setQuantity(model.getQuantity());
                requestListInfo.setQuantityUnit(model.getQuantityUnit());
                requestListInfo.setStatus(model.getStatus());
                requestListInfo.setSubject(model.getSubject());
                requestListInfo.setIsRead(model.isRead());
                requestListInfo.setNewbie(model.isNewbie());
                requestListInfo.setVipType(model.getVipType());
                requestListInfo.setLangSrc(model.getLangSrc());
                // Annex files are copied only when the list is non-empty; otherwise the copied row
                // keeps whatever annex list a new RFQRequestList starts with.
                if (model.getAnnexFiles().size() != 0) {
                    // This local list shadows the models field, which keeps holding the page's
                    // rows.
                    List<RFQAnnexFiles> models = new ArrayList<RFQAnnexFiles>();
                    for (int i = 0; i < model.getAnnexFiles().size(); i++) {
                        RFQAnnexFiles fileModel = new RFQAnnexFiles();
                        fileModel.setImageUrl(model.getAnnexFiles().get(i).getImageUrl());
                        fileModel.setIsImage(model.getAnnexFiles().get(i).isImage());
                        models.add(fileModel);
                    }
                    requestListInfo.setAnnexFiles(models);
                }
                requestListInfo.setRfqEncryId(model.getRfqEncryId());
                adapter.getLists().add(requestListInfo);
            }

            // The count is taken after merging, so an empty later page does not hide rows already
            // shown; only an empty result with no rows brings up the empty view.
            if(adapter.getLists().size() == 0){
                this.list.setVisibility(View.GONE);
                rfqNoMessage.setVisibility(View.VISIBLE);
                noMessageImage.setVisibility(View.VISIBLE);
                noMessageContent.setVisibility(View.VISIBLE);
                noMessageImage.setBackgroundResource(R.drawable.no_message_image);
                noMessageContent.setText(R.string.rfq_my_system_recommond);
            }else{
                this.list.setVisibility(View.VISIBLE);
                rfqNoMessage.setVisibility(View.GONE);
                noMessageImage.setVisibility(View.GONE);
                noMessageContent.setVisibility(View.GONE);
            }
            this.list.hideMore();
            adapter.notifyDataSetChanged();
            isLoadMore = false;
            // First-load hooks, dialog dismissal and refresh completion run only for page 1; later
            // pages end their loading through hideMore above.
            if (index == 1) {
                onRenderFinished();
                onPageLoadFinished();
                dismissDialogLoading();
                this.list.onRefreshComplete();
                reportFullyDisplayed();
            }

        }
    }

    public void getRFQListError(Exception error) {
        if (index == 1) {
            onRequestNetFinished();
            dismissDialogLoading();
            list.onRefreshComplete();
        }

        // The empty view replaces the list only when no rows have been loaded.
        if (adapter.getLists().size() == 0) {
            list.setVisibility(View.GONE);
            rfqNoMessage.setVisibility(View.VISIBLE);
            noMessageImage.setVisibility(View.VISIBLE);
            noMessageContent.setVisibility(View.VISIBLE);
            noMessageImage.setBackgroundResource(R.drawable.no_message_image);
            noMessageContent.setText(R.string.rfq_my_system_recommond);
        }
        isLoadMore = false;

    }

    @Override
    public void onRefresh() {
        if (!isLoadMore) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_list_refresh", null);
            // Resetting to 1 makes getRFQListSuccess clear the old rows before it adds the new
            // first page.
            index = 1;
            requestTask();
        } else {
            // A request is already pending, so the pull is only closed, and the rows will come
            // from that pending request.
            list.onRefreshComplete();
        }
    }


}
