/*
 * Loads system notices page by page through RemoteApiClient and appends them to a list shared with
 * SysMsgListAdapter. pageNum and isLoadMore track paging: a load-more advances the page, a refresh
 * resets it to 1, and a failed load-more rolls the advance back. After page 1 arrives, the unread
 * mark for the message_sys source is cleared through MessageProxy.
 */
package com.alibaba.icbu.app.seller.activity.message;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.AliHandlerMessageIDs;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.model.NotifyInfo;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.plugin.MessageProxy;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A paged list of system notices with pull-to-refresh and load-more. Results come back on
 * MyHander, keyed by request ID: REQUEST_GET_MSG_LIST for the first page and later pages,
 * REQUEST_UPDATE_MSG_LIST for a refresh, REQUEST_SET_MSG_STATUS for a status update.
 */
public class SysNoticeActivity extends BaseActivity implements RequestProxy.RequestCallback,
				  LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnRefreshListener {
	private TextView backButton;
	private SysMsgListAdapter adapter;
	private LoadMoreListView listview;
	private RemoteApiClient remoteApiClient;
	
	/**
	 * Set while a load-more request is pending so that further load-more events are ignored; the
	 * failure path and every list-page result reset it.
	 */
	boolean isLoadMore=false; 
	private String TAG="SysNoticeActivity";
	
	private MyHander handler;
	private ProgressDialog progressDialog = null;

	/**
	 * The same list object the adapter displays; the handler appends to it or clears it, then
	 * notifies the adapter.
	 */
	private List<NotifyInfo> list = new ArrayList<NotifyInfo>();
	
	//分页
	private int  pageNum = 1;
	/**
	 * Source key whose unread mark is cleared after page 1 loads.
	 */
	private String messageId = "message_sys";

	@Override
	protected int getLayoutContent() {
         return R.layout.sys_notice;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createPage("message_sys_notice");
		handler = new MyHander(this);
		remoteApiClient = new RemoteApiClient(this);
		// A progress dialog is shown for the first load; the handler closes it when the response
		// or failure arrives.
		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
		initView();
	}

	private void initView() {
		setActivityNavTitle(getString(R.string.sys_notice));
		listview = (LoadMoreListView) findViewById(R.id.listview);
		// The request goes out before the adapter is attached; its result is handled on the main
		// thread only after onCreate returns, by which time the adapter is set.
		doSearch();
		adapter = new SysMsgListAdapter(this, list);
		listview.setAdapter(adapter);
		
		listview.setPullLoadEnable(true);
		listview.setOnLoadMoreListener(this);
		listview.setPullRefreshEnable(true);
		listview.setOnRefreshListener(this);
	}

	private void doSearch() {
		// Requests page pageNum of message_sys with the master token type; the result arrives as
		// REQUEST_GET_MSG_LIST.
		remoteApiClient.sendGetMsgList(handler,AliHandlerMessageIDs.REQUEST_GET_MSG_LIST,"message_sys", pageNum,OAuthTokenStore.getInstance().getMasterToken().type);
		
	}
	/**
	 * 刷新后调取消息列表，从第一页开始请求
	 */
	private void updateSearch(){
		// Same request as doSearch, but tagged REQUEST_UPDATE_MSG_LIST so the handler can clear
		// the list first.
		remoteApiClient.sendGetMsgList(handler,AliHandlerMessageIDs.REQUEST_UPDATE_MSG_LIST,"message_sys", pageNum,OAuthTokenStore.getInstance().getMasterToken().type);
		
	}
	/**
	 * 加载下一页
	 */
	@Override
	public void onLoadMore() {
		// Only one load-more runs at a time. The in-flight request is cancelled and the page
		// advanced, so pageNum 2 becomes 3; if that request fails, the handler sets it back to 2.
		if(!isLoadMore){
			remoteApiClient.cancel();
			isLoadMore=true;
			pageNum=pageNum+1;
		    doSearch();
		}
		
	}

	

	@Override
	public void onRefresh() {
		// A refresh takes priority over any pending load-more: the request is cancelled, paging is
		// reset to page 1 and a new progress dialog is shown.
		remoteApiClient.cancel();
		isLoadMore = false;
		pageNum = 1;
		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
		updateSearch();
	}

	static class MyHander extends WeakReferenceHandler<SysNoticeActivity> {

		public MyHander(SysNoticeActivity reference) {
			super(reference);
		}

		@Override
		protected void handleMessage(Message msg,SysNoticeActivity reference) {
			// MessageHelper.process returning false is treated as failure: the indicators and the
			// dialog are stopped, and a page advanced by load-more is undone.
			if (!MessageHelper.process(msg, reference)) {
				UIHelper.closeProgress(reference.progressDialog);
				reference.listview.onRefreshComplete();
				reference.listview.stopLoadMore();
				reference.listview.hideMore();
				// The rollback applies only to a pending load-more of a later page; a failed
				// refresh or first load keeps pageNum.
				if (reference.isLoadMore && msg.what == AliHandlerMessageIDs.REQUEST_GET_MSG_LIST && reference.pageNum > 1) {
					reference.pageNum = reference.pageNum - 1;
				}
				reference.isLoadMore=false;
				// TODO check if network error, add retry function
				return;
			}
			int status=0;
			// On success msg.obj is a RemoteApiResponse, whose status decides the refresh and
			// status-update branches.
			RemoteApiResponse response = (RemoteApiResponse) msg.obj;
			status = response.status;
			JSONObject dataObj = null;
			JSONArray array;
			JSONObject json;
			int length = 0;
			switch (msg.what) {
			     // There is deliberately no break here. A refresh clears the list only when status
			     // is 900, then falls through to append the page the same way as a first page.
			     case AliHandlerMessageIDs.REQUEST_UPDATE_MSG_LIST:
			    	   if(status==900){
			    	       reference.list.clear();
			    	   }
                 case AliHandlerMessageIDs.REQUEST_GET_MSG_LIST:
            	       dataObj = response.obj;
 				       Logger.v(reference.TAG, "dataObj:" + dataObj);
 				       // A missing data object or a missing messageList counts as end of data: a
 				       // finished toast is shown and nothing is added.
 				       if(dataObj==null){
 					      UIHelper.showToastAsCenterForLong(reference, reference.getString(R.string.loading_finish));
 					      reference.isLoadMore=false;
 				          break;
 				       }
 				       array = dataObj.optJSONArray("messageList");
 			
	                   if(array==null){
	             	       UIHelper.showToastAsCenterForLong(reference, reference.getString(R.string.loading_finish));
	             	       reference.isLoadMore=false;
				           break;
				       }
	 	               length = array.length();
			           for (int i = 0; i < array.length(); i++) {
				            json = array.optJSONObject(i);
					        reference.list.add(NotifyInfo.parseFromJson(json));
			           }
			           reference.adapter.notifyDataSetChanged();
			           // An empty page still shows the finished toast, after the adapter is
			           // refreshed.
			           if (length == 0  ) {
			         	    UIHelper.showToastAsCenterForLong(reference, reference.getString(R.string.loading_finish));
			           }
			           // After any page-1 result, whether first load or refresh, the unread mark
			           // for messageId is cleared; this activity, which implements
			           // RequestCallback, is passed in both argument slots.
			           if (reference.pageNum == 1&&reference.adapter.getCount() >= 0) {
					        // update message read status
					        MessageProxy messageProxy = new MessageProxy(reference, reference);
					        messageProxy.clearMsgUnread(reference.messageId);
					   }
			           reference.isLoadMore = false;
					   break;
			     
			     case AliHandlerMessageIDs.REQUEST_SET_MSG_STATUS:
			    	   // For a status update, status 1 means the update worked; any other status is only
			    	   // logged.
			    	   if(status==1){
			    		   Logger.v(reference.TAG, "set status ok");   
			    	   }else{
			    		   Logger.e(reference.TAG, "set status error,status:" + status);
 			    	   }
 		               break;
			}
			// Shared tail for every message that process accepts, including the early breaks: the
			// refresh and load-more indicators stop and the dialog closes.
			reference.listview.onRefreshComplete();
			reference.listview.stopLoadMore();
			reference.listview.hideMore();
			BaseHelper.closeProgress(reference.progressDialog);
		}

	}


	@Override
	public void onRequestOver(int resultFlag) {
		// A resultFlag of 0 counts as success; either way the outcome is only logged.
		if (resultFlag == 0) {
			Logger.v(TAG, "update sys msg success");
		} else {
			Logger.v(TAG, "update sys msg failed");
		}
	}

}
