/*
 * Shows the @-messages the user sent in one tribe conversation, with messages sorted by their read
 * and unread counts. onResume runs initData, which reads the arguments, finds the conversation,
 * builds the adapter and starts LoadAtMsgTask. That task fetches and sorts the messages off the
 * main thread, then hands the list to the adapter. A pull-up loads another page through the
 * conversation's message loader; LoadATMsgCallback then re-reads and re-sorts the whole list,
 * copies fresh read counts and swaps it in on the main thread. The message listener is added in
 * onResume and removed in onPause, and the load task is cancelled in onStop.
 */
package com.alibaba.mobileim.ui.atmessage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.atmessage.adapter.SendAtMessageAdapter;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileimexternal.ui.aop.aspectactivity.AspectAtMsgListActivity;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SendAtMessageListFragment extends AtMsgListFragment {

	private SendAtMessageAdapter atMessageAdapter;
	private CoPullToRefreshView pullToRefreshListView;
	protected YWConversation mConversation;
	protected YWConversationManager mConversationManager;
	private View emptyView;
	private TextView loadLabel;
	private ListView listView;
	/**
	 * Backing list for the adapter; loads replace it with a new list rather than appending to it,
	 * and onResume may clear it.
	 */
	private List<YWMessage> messageList = new ArrayList<YWMessage>();
	private String conversationId;
	private Long tribeId;
	private UserContext mUserContext;
	private LoadAtMsgTask loadAtMsgTask;
	private String userId;
	/**
	 * Page size for each pull-up load through the message loader.
	 */
	private static final int ONCE_COUNT = 10;
	private int roundRadius;
	/**
	 * Bound to the main looper so that work from the AsyncTask and loader callbacks can touch
	 * views and the shared list on the UI thread.
	 */
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public static SendAtMessageListFragment newInstance() {
        Bundle args = new Bundle();
        SendAtMessageListFragment fragment = new SendAtMessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SendAtMessageListFragment newInstance(Bundle args) {
    	
    	SendAtMessageListFragment fragment = new SendAtMessageListFragment();
    	fragment.setArguments(args);
    	return fragment;
    }
    
    @Override
    public boolean onBackPressed() {
        return false;
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	contentView = inflater.inflate(R.layout.aliwx_fragment_at_msg_list, container, false);
    	return  contentView;
    }
    
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	mUserContext = getUserContext();
    	pullToRefreshListView = (CoPullToRefreshView)contentView.findViewById(R.id.pull_to_refresh_view);
    	pullToRefreshListView.setEnableHeader(false);
        pullToRefreshListView.setEnableFooter(true);
    	listView = (ListView)contentView.findViewById(R.id.at_msg_listview);
    	emptyView = contentView.findViewById(R.id.empty_view);
    	loadLabel = (TextView)emptyView.findViewById(R.id.at_msg_load_label);
    	loadLabel.setText(getString(R.string.kit_data_loading));
    	
    	// Casts the host without checking, so this fragment must sit in an
    	// AspectAtMsgListActivity; a non-null custom view replaces the default empty view's
    	// children, loading label included.
    	View customEmptyView = ((AspectAtMsgListActivity) getActivity()).getCustomEmptyView(getContext());
		    if (customEmptyView != null) {
		    	((RelativeLayout)emptyView).removeAllViews();
		    	customEmptyView.setLayoutParams(new RelativeLayout.LayoutParams(
		    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		    	((RelativeLayout)emptyView).addView(customEmptyView);
		    }
		
    	// The empty view stays visible while the adapter has no rows, so the loading text shows
    	// until the first load finishes.
    	listView.setEmptyView(emptyView);
    	listView.setOnItemClickListener(itemClickListener);
    	
    	// roundRadius stays 0 under any other host and is passed on as is to the detail screen.
    	if(getActivity() instanceof AtMsgListActivity)
    		roundRadius = ((AtMsgListActivity)getActivity()).getRoundRadius();
    	
    	WxLog.d("SendAtMessageListFragment","onCreateView()");    
    }
    
    /**
     * Runs on every resume, so the adapter and load task are rebuilt each time the fragment
     * returns.
     */
    private void initData(){
    	Bundle bundle = getArguments();
       	if(bundle != null){
       		conversationId = bundle.getString("conversationId");
       		// getLong gives 0 when the key is missing, which also skips the fallback below; with
       		// tribeId 123 and no conversationId, the id becomes "tribe123".
       		tribeId = bundle.getLong("extraTribeId");
       		if(TextUtils.isEmpty(conversationId) && tribeId != 0)
       			conversationId = "tribe"+tribeId;
       		userId = bundle.getString("extraUserId");
       		
       		/**获得当前会话**/ 
    		mConversationManager = mUserContext.getIMCore().getConversationManager();
    		if(mConversationManager != null){
        		// The conversation is looked up by tribeId, not by conversationId.
        		mConversation = mConversationManager.getConversation(tribeId);
    		}
       	}
       	// Built even without arguments, in which case mConversation is null and the load task
       	// fetches nothing.
       	atMessageAdapter = new SendAtMessageAdapter(mUserContext,getActivity(), messageList, mConversation, userId);
       	loadAtMsgTask = new LoadAtMsgTask();
  		loadAtMsgTask.execute();	
    }
    
    private void setListener(){
    	pullToRefreshListView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
			@Override
			public void onPullDown() {
				atMessageAdapter.notifyDataSetChangedWithAsyncLoad();
			}

			@Override
			public void onPullUp() {
				YWMessage message = null;
				// Uses the message with the smallest msgId as the paging anchor; the anchor is
				// null when nothing is loaded yet.
				if(messageList != null && messageList.size()>0)
					message = getEarliestMessage(messageList);		
				// Retries the lookup lazily, because initData may have run before the conversation
				// existed.
				if(mConversation == null && mConversationManager != null){
					/**获得当前会话**/
					mConversation = mConversationManager.getConversation(tribeId);
				}
				if(mConversation == null){
					return;
				}
					
				mConversation.getMessageLoader().loadAtMessages(message, 0, ONCE_COUNT, new LoadATMsgCallback(SendAtMessageListFragment.this));
			}
		});
    }

	/**
	 * Holds the fragment weakly so a pending loader callback does not keep it alive; every
	 * callback returns silently once the fragment is collected.
	 */
	private static class LoadATMsgCallback implements IWxCallback {

		private WeakReference<SendAtMessageListFragment> mCallback;

		LoadATMsgCallback(SendAtMessageListFragment fragment) {
			mCallback = new WeakReference<SendAtMessageListFragment>(fragment);
		}

		@Override
		public void onProgress(int i) {

		}

		@Override
		public void onSuccess(final Object... objects) {
			final SendAtMessageListFragment f;

			if ((f = mCallback.get()) == null){
				return;
			}
			// A single result object is read as a list of Message carrying current read counts;
			// the whole at-message list is fetched again instead of appending only the new page.
			if(objects != null && objects.length == 1){
				final List<YWMessage> messageList = f.mConversation.getAtMsgInConversation(f.userId, 0);
				f.sortMessageList(messageList);
				// Runs after sorting, so the copied counts change the order only on the next sort.
				f.checkAtMsgHasUnread((List<Message>) objects[0], messageList);
				// Delays the swap and the end of the refresh by 500 ms.
				f.mUIHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						f.messageList = messageList;
						f.atMessageAdapter.setMessageList(f.messageList);
						f.pullToRefreshListView.setRefreshCompleteWithTimeStr();
						f.atMessageAdapter.notifyDataSetChanged();
					}
				}, 500);

			}else{
				// Any other result shape only ends the refresh indicator.
				f.mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						f.pullToRefreshListView.setRefreshCompleteWithTimeStr();
					}
				});
			}
		}

		@Override
		public void onError(int i, final String s) {
			final SendAtMessageListFragment f;

			if ((f = mCallback.get()) == null){
				return;
			}
			f.mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					f.pullToRefreshListView.setRefreshCompleteWithTimeStr();
				}
			});
		}
	}
	
    /**
     * initData must run before setAdapter, since it creates the adapter being attached.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	initData();
    	setListener();
    	listView.setAdapter(atMessageAdapter);
		if(mConversation != null)
			mConversation.getMessageLoader().addMessageListener(messageListener);
		// A non-empty in-memory message list triggers an async reload; an empty one clears the
		// shown list.
		if(mConversation instanceof Conversation){
			List<Message> list = ((Conversation)mConversation).getMessageList();
			if(list != null && list.size() != 0){
				if(atMessageAdapter != null){
				    atMessageAdapter.notifyDataSetChangedWithAsyncLoad();
				}
			}else{
				messageList.clear();
				atMessageAdapter.notifyDataSetChanged();
			}
		}
    }

	private IYWMessageListener messageListener = new IYWMessageListener() {
		@Override
		public void onItemUpdated() {
			
		}
		@Override
		public void onItemComing() {
			// Each incoming message reloads the adapter asynchronously.
			atMessageAdapter.notifyDataSetChangedWithAsyncLoad();
		}
		@Override
		public void onInputStatus(byte status) {
			
		}
		@Override
		public void onItemUpdated(int index, long id, String content) {
			
		}
	};    
    
   @Override
   public void onPause() {
   	super.onPause();
       if(mConversation != null)
           mConversation.getMessageLoader().removeMessageListener(messageListener);
   }
   
   @Override
   public void onStop() {
   	super.onStop();
   	// Nulled after cancelling so that the next resume starts a fresh task.
   	if(loadAtMsgTask != null){
   		loadAtMsgTask.cancel(true);
   		loadAtMsgTask = null;
   	}
   }
   
   @Override
   public void onShow() {
	   // Re-attaches the adapter so the list view rebinds to the current data.
	   if(listView != null && atMessageAdapter != null)
		   listView.setAdapter(atMessageAdapter);
   }
   
   AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
       @Override
       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       	Intent intent = new Intent(getActivity(), SendAtMessageDetailActivity.class);
       	List<YWMessage> mMessageList = atMessageAdapter.getMessageList();
       	if(mMessageList != null && mMessageList.size()>0){
       		// Maps rows in reverse: with 5 messages, position 0 reads index 4 and position 4 reads
       		// index 0.
       		YWMessage msg = mMessageList.get(mMessageList.size()-position-1);
       		WxLog.d("SendAtMessageListFragment","index:"+position + 
       				"msgContent:"+msg.getContent());
       		intent.putExtra("tribeId", tribeId);
       		intent.putExtra("YWMessage", msg);
       		intent.putExtra("roundRadius", roundRadius);
       		intent.putExtra("user_context", mUserContext);
       		startActivity(intent);
       	}
       }
   };
	
	/**
	 * Non-static inner class, because it reads and writes the fragment's fields directly.
	 */
	class LoadAtMsgTask extends AsyncTask<Void, Void, Void>{

		private volatile boolean canceled;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			if(canceled){
				return;
			}
			// Skips UI updates once the activity is gone or finishing.
			if(getActivity() == null || getActivity().isFinishing())
				return;
			// The "no at message" text replaces the loading text only when the load found nothing.
			if(messageList.isEmpty()){
				loadLabel.setText(getString(R.string.aliyw_tribe_no_at_message));
			}
			atMessageAdapter.setMessageList(messageList);
			atMessageAdapter.notifyDataSetChanged();
			onShow();
		}

		@Override
		protected Void doInBackground(Void... params) {
			/**获得消息**/
			if(mConversation != null){
				// The new list is assigned through a post to the main thread, which is queued
				// ahead of onPostExecute, so onPostExecute hands that list to the adapter.
				final List<YWMessage> messageList = mConversation.getAtMsgInConversation(userId, 0);
				sortMessageList(messageList);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						SendAtMessageListFragment.this.messageList = messageList;
					}
				});
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			canceled = true;

		}
	}


	/**
	 * For each message with a read count of 0, finds the entry with the same msgId and authorId
	 * and copies its read and unread counts; it casts to Message and returns without change if
	 * either list is null.
	 */
	public void checkAtMsgHasUnread(List<Message> unreadMessageList, List<YWMessage> messageList) {
		if(messageList == null || unreadMessageList == null)
			return;
		for(YWMessage msg: messageList){
			if(msg.getReadCount() != 0){
				continue;
			}
			for(Message unreadMessage:unreadMessageList){
				if(msg.getMsgId() == unreadMessage.getMsgId() && msg.getAuthorId().equals(unreadMessage.getAuthorId())){
					((Message)msg).setReadCount(unreadMessage.getReadCount());
					((Message)msg).setUnreadCount(unreadMessage.getUnreadCount());
				}

			}
		}
	}
	
	/**
	 * Sorts in place, so the list must be mutable. Messages with readCount > 0 come first:
	 * unreadCount 0 first, then the rest, ties by ascending msgId. Messages with readCount 0
	 * follow: unreadCount 1 first, then the rest, by msgId. Example: C(read 2, unread 0), D(read
	 * 1, unread 3), A(read 0, unread 1), B(read 0, unread 2) sorts as C, D, A, B.
	 */
	private void sortMessageList(List<YWMessage> result) {
		Collections.sort(result, new Comparator<YWMessage>() {
			@Override
			public int compare(YWMessage lhs, YWMessage rhs) {
				if (lhs.getReadCount() == 0 && rhs.getReadCount() == 0) {
					if(lhs.getUnreadCount() == 1 && rhs.getUnreadCount() != 1)
						return -1;
					else if(lhs.getUnreadCount() != 1 && rhs.getUnreadCount() == 1)
						return 1;
					else
						return lhs.getMsgId() < rhs.getMsgId() ? -1 : (lhs.getMsgId() == rhs.getMsgId() ? 0 : 1);
				} else if (lhs.getReadCount() == 0) {
					return 1;
				} else if (rhs.getReadCount() == 0) {
					return -1;
				} else if (lhs.getUnreadCount() == 0 && rhs.getUnreadCount() == 0) {
					return lhs.getMsgId() < rhs.getMsgId() ? -1 : (lhs.getMsgId() == rhs.getMsgId() ? 0 : 1);
				} else if (lhs.getUnreadCount() == 0) {
					return -1;
				} else if(rhs.getUnreadCount() == 0){
					return 1;
				} else {
					return lhs.getMsgId() < rhs.getMsgId() ? -1 : (lhs.getMsgId() == rhs.getMsgId() ? 0 : 1);
				}
			}
		});
	}

    /**
     * Returns the message with the smallest msgId, keeping the first on ties; with ids [7, 3, 5]
     * it returns index 1. The list must not be empty, because get(0) would then throw.
     */
    public YWMessage getEarliestMessage(List<YWMessage>messageList) {
        long min = Long.MAX_VALUE;
        int index = 0;
        for(int i = 0;i < messageList.size();i++) {
            if(messageList.get(i).getMsgId() < min) {
                min = messageList.get(i).getMsgId();
                index = i;
            }
        }
        return messageList.get(index);
    }


}
