/*
 * Lists the message history of one inquiry, twenty entries per page. initInquiryData reads
 * inquiry_id and type from the intent and requests page pageIndex. handleResponse appends each
 * returned detail as an InquiryItem, stores hasNext and switches between the list and the empty
 * view. onLoadMore asks for the next page using the last item's gmtCreate as a cursor, and
 * isLoading keeps load-more requests to one at a time. Tapping a row opens InquiryDetailActivity
 * for that message.
 */
package com.alibaba.icbu.app.seller.activity.inquiry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.ApiResponse;
import com.alibaba.icbu.app.seller.api.InquiryApi;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.ui.DensityHelper;
import com.alibaba.icbu.app.seller.ui.LoadMoreListener;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.DialogUtil;
import com.alibaba.icbu.app.seller.util.MessageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InquiryHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener,
                                                                    LoadMoreListener {
    private LoadMoreListView    historyList;

    private InquiryHistoryAdapter historyAdapter;

    private InquiryApi          inquiryApi;

    private ProgressDialog      progressDialog;
    private RelativeLayout noMessageLayout;
    private ImageView noMessageImage;
    private TextView noMessageText;

    /**
     * Read from the intent in initInquiryData; it is -1 when the extra is absent.
     */
    private Long                inquiryId;

    /**
     * 1-based page number, raised by one before each load-more request.
     */
    private int                 pageIndex = 1;

    private Handler             handler   = new HistoryHandler(this);

    /**
     * Set from each successful reply; onLoadMore requests another page only when this is true.
     */
    private boolean             hasNext;
    
    /**
     * Mailbox type from the intent, passed unchanged to every history request.
     */
    private String type;
    /**
     * True from the moment a load-more request is sent until its reply is handled.
     */
    boolean isLoading = false;

    /**
     * A message that fails checkMessage closes the progress dialog and both list indicators and
     * clears isLoading. A successful reply appends items rather than replacing them, so pages
     * build up in the adapter.
     */
    void handleResponse(Message msg) {
        if (!MessageUtils.checkMessage(msg, this)) {
            BaseHelper.dismissProgress(progressDialog);
            historyList.onLoadComplete();
            historyList.onRefreshComplete();
            isLoading = false;
        } else {
            ApiResponse response = (ApiResponse) msg.obj;
            switch (msg.what) {
                case 405:
                    if (response.code == 1) {
                        JSONObject obj = response.body.optJSONObject("data");

                        hasNext = obj.optBoolean("hasNext");
                        JSONArray array = obj.optJSONArray("msgCommunicateDetails");
                        // Each detail becomes one item with message type '3'. gmtCreate is kept
                        // twice: formatted for display and raw as the paging cursor.
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObj = array.optJSONObject(j);
                            InquiryItem item = new InquiryItem();
                            item.setSubject(jsonObj.optString("subject"));
                            item.setSenderName(jsonObj.optString("senderDisplayName"));
                            item.setReceiverName(jsonObj.optString("receiverDisplayName"));
                            item.setSenderCountry(jsonObj.optString("senderCountry"));
                            item.setSenderRecord(jsonObj.optBoolean("senderRecord"));
                            item.setId(jsonObj.optLong("id"));
                            item.setMessageId(jsonObj.optLong("messageId"));
                            item.setTime(BaseHelper.formatTime(jsonObj.optLong("gmtCreate")));
                            item.setGmtCreate(jsonObj.optLong("gmtCreate"));
                            item.setMessageType("3");

                            // Any non-zero attachmentStatus counts as having an attachment.
                            item.setHasAttachment(jsonObj.optInt("attachmentStatus") != 0);

                            historyAdapter.getItems().add(item);
                        }
                        // The empty view depends on the adapter's total row count. In that case
                        // the image is sized to 120 by 110 dp.
                        if(historyAdapter.getItems().size() == 0){
                            historyList.setVisibility(View.GONE);
                            noMessageLayout.setVisibility(View.VISIBLE);
                            noMessageImage.setVisibility(View.VISIBLE);
                            noMessageText.setVisibility(View.VISIBLE);
                            noMessageImage.setBackgroundResource(R.drawable.common_no_info);
                            android.widget.RelativeLayout.LayoutParams layout = (android.widget.RelativeLayout.LayoutParams)noMessageImage.getLayoutParams();
                            layout.width = DensityHelper.getInstance().dp(120.0F);
                            layout.height = DensityHelper.getInstance().dp(110.0F);
                            noMessageImage.setLayoutParams(layout);
                            noMessageText.setText(R.string.inquiry_no_message);
                        }else{
                            historyList.setVisibility(View.VISIBLE);
                            noMessageLayout.setVisibility(View.GONE);
                            noMessageImage.setVisibility(View.GONE);
                            noMessageText.setVisibility(View.GONE);
                        }
                        historyAdapter.notifyDataSetChanged();

                    }

                    // Cleared even when response.code is not 1, so a failed page does not block
                    // later load-more calls.
                    isLoading = false;
                    break;
            }

            DialogUtil.dismissProgress(progressDialog);
            historyList.onLoadComplete();
            historyList.onRefreshComplete();
        }
    }

    @Override
    public void onReload() {
        initInquiryData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry_history);
        createPage("inquiry_history");
        
        initTitleBar();
        initListView();

        inquiryApi = new InquiryApi(this);
        initInquiryData();
    }

    private void initTitleBar() {
        TextView textView = (TextView) findViewById(R.id.title_rightbtn);
        textView.setVisibility(View.GONE);

        textView = (TextView) findViewById(R.id.title);
        textView.setText(R.string.enquiry_history);

        bindBackButton();
    }

    private void bindBackButton() {
        findViewById(R.id.title_leftbtn).setOnClickListener(backListener);
    }

    private void loadHistory(int index, String time) {
        // Uses the same fixed page size of 20 as the first request; time carries the cursor.
        inquiryApi.getHistory(handler, 405, inquiryId, index, 20, time,type);
    }

    private void initInquiryData() {
        // Requests page pageIndex with an empty time cursor; pageIndex is 1 on first use.
        inquiryId = getIntent().getLongExtra("inquiry_id", -1L);
        type = getIntent().getStringExtra("type");
        progressDialog = DialogUtil.showProgress(this, inquiryApi);
        inquiryApi.getHistory(handler, 405, inquiryId, pageIndex, 20, "",type);
    }

    private void initListView() {
        historyList = (LoadMoreListView) findViewById(R.id.history_list);
        noMessageLayout = (RelativeLayout)findViewById(R.id.rfq_no_message);
        noMessageImage = (ImageView)findViewById(R.id.no_message_image);
        noMessageText = (TextView)findViewById(R.id.no_message_content);
        // The empty-view parts start hidden. Pull-to-refresh is off, and pull-to-load is on and
        // feeds onLoadMore.
        noMessageLayout.setVisibility(View.GONE);
        noMessageImage.setVisibility(View.GONE);
        noMessageText.setVisibility(View.GONE);
        historyAdapter = new InquiryHistoryAdapter(this, this.historyList);
        ArrayList<InquiryItem> items = new ArrayList<InquiryItem>();
        historyAdapter.setItems(items);
        historyList.setAdapter(historyAdapter);
        historyList.setPullLoadEnable(true);
        historyList.setOnLoadMoreListener(this);
        historyList.setPullRefreshEnable(false);
        historyList.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one maps list positions to adapter items, so position 1 opens item 0. The
        // detail screen gets type 'sendbox' for rows with senderRecord set and 'inbox' otherwise,
        // plus the history flag under keyFromHistory.
        position = position - 1;
        Intent intent = new Intent(this, InquiryDetailActivity.class);
        Long inquiryId = historyAdapter.getItems().get(position).getId();
        intent.putExtra("messageId", historyAdapter.getItems().get(position).getMessageId());
        intent.putExtra("inquiry_id", inquiryId);
        intent.putExtra(InquiryDetailActivity.keyFromHistory, true);

        String type = historyAdapter.getItems().get(position).isSenderRecord() ? "sendbox"
                : "inbox";
        intent.putExtra("type", type);

        startActivity(intent);

    }

    @Override
    public void onLoadMore() {
        if(isLoading == false){
            inquiryApi.cancel();
            if(hasNext){
                isLoading = true;
                pageIndex++;
                Long gmtCreate = historyAdapter.getItems().get(historyAdapter.getItems().size()-1).getGmtCreate();
                loadHistory(pageIndex,String.valueOf(gmtCreate));
            }else{
                isLoading = false;
                DialogUtil.showToast(InquiryHistoryActivity.this, R.string.loading_finish);
                historyList.onLoadComplete();
                historyList.onRefreshComplete();
            }
        }
    }
}
