/*
 * Shows a task's comments as list rows, each with the sender, the text, a relative time and a grid
 * of attachments. Attachment lists load lazily. When a row's attachment key is not in
 * mAttachmentsCache, the key is queued in mNeedQueryAtts. Once five keys are queued, or the last
 * row is bound, the batch goes to CommentUpdateListener.requestAttachments and becomes
 * mQueringAtts. Results come back through addAttachments, which fills the cache, drops those keys
 * from the in-flight list and redraws the rows.
 */
package com.taobao.daldafen.ui.qtask;

import com.taobao.qianniu.ui.qtask.Utils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.qtask.QTaskComment;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class QTaskCommentListAdapter extends BaseAdapter{

	private Context mContext;
	private List<QTaskComment> mCommentList;
	private CommentUpdateListener mLis;
	/**
	 * Keys waiting to be requested; null until the first key is queued, and set back to null after
	 * each batch is handed to the listener.
	 */
	private List<String> mNeedQueryAtts;
	/**
	 * Keys of the last batch handed to the listener; the same list object passed to
	 * requestAttachments.
	 */
	private List<String> mQueringAtts;
	/**
	 * Loaded attachment lists keyed by attachment key; created on the first non-empty
	 * addAttachments call.
	 */
	private HashMap<String, ArrayList<RemoteFile>> mAttachmentsCache;
	
	private long mUserId;

	static {
		ReportUtil.by(-1981826175);
	}
	
	public QTaskCommentListAdapter(Context context, long userId, List<QTaskComment> commentList, CommentUpdateListener lis){
		mContext = context;
		mCommentList = commentList;
		mLis = lis;
		mUserId = userId;
	}

	/**
	 * A null or empty map returns at once with no redraw; otherwise each key leaves the in-flight
	 * list, its list replaces any cached one, and notifyDataSetChanged rebinds rows whose grids
	 * were hidden while loading.
	 */
	public void addAttachments(HashMap<String, ArrayList<RemoteFile>> atts){
		if(atts == null || atts.size() == 0){
			return;
		}
		if(mAttachmentsCache == null){
			mAttachmentsCache = new HashMap<String, ArrayList<RemoteFile>>();
		}
		for(String key : atts.keySet()){
			if(mQueringAtts != null){
				mQueringAtts.remove(key);
			}
			mAttachmentsCache.put(key, atts.get(key));
		}
		notifyDataSetChanged();
	}
	
	private void addNeedQuery(String key){
		if(mNeedQueryAtts == null){
			mNeedQueryAtts = new ArrayList<String>();
		}
		// A key that is already pending or in flight is not queued twice, so rows scrolled past
		// repeatedly do not grow the batch.
		if(!mNeedQueryAtts.contains(key) && (mQueringAtts == null || !mQueringAtts.contains(key))){
			mNeedQueryAtts.add(key);
		}
		
		// With five distinct keys queued, the list is handed over, kept as the in-flight batch,
		// and the next call starts a new list.
		if(mNeedQueryAtts.size() >= 5 && mLis != null){
			mQueringAtts = mNeedQueryAtts;
			mLis.requestAttachments(mNeedQueryAtts);
			mNeedQueryAtts = null;
		}
	}
	
	/**
	 * Sends a batch smaller than five; getView calls it on the last row so leftover keys are still
	 * requested.
	 */
	private void forceQueryAttachments(){
		if(mNeedQueryAtts == null || mNeedQueryAtts.size() == 0 || mLis == null){
			return;
		}
		mLis.requestAttachments(mNeedQueryAtts);
		mQueringAtts = mNeedQueryAtts;
		mNeedQueryAtts = null;
	}
	
	/**
	 * Null means "not loaded yet", both before the cache exists and for an absent key.
	 */
	private ArrayList<RemoteFile> getAttachments(String key){
		if(mAttachmentsCache != null){
			return mAttachmentsCache.get(key);
		}
		return null;
	}
	
	@Override
	public int getCount() {
		return mCommentList == null ? 0 : mCommentList.size();
	}

	@Override
	public QTaskComment getItem(int position) {
		return mCommentList == null ? null : mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jdy_widget_qtask_detail_remark_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final QTaskComment taskComment = getItem(position);
		if(taskComment == null){
			return convertView;
		}
		
		String senderNick = UserNickHelper.getChildAccountId(taskComment.getSenderNick());
		holder.accountNick.setText(AppContext.getInstance().getContext().getString(R.string.text_qtask_sender_nick, senderNick));
		holder.remark.setText(taskComment.getContent());
		try{
			// On a ParseException the time view keeps whatever text it already had.
			Date createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(taskComment.getCreateTime());
			holder.time.setText(Utils.formatRelativeDate(createDate));
		}catch(ParseException e){
			LogUtil.e("QTaskCommentListAdapter", e.getMessage());
		}
		
		fillAttachments(holder, taskComment, position);
		// Binding the last row flushes pending keys and hides the trailing divider.
		if(position == getCount() - 1){
			forceQueryAttachments();
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	private void fillAttachments(ViewHolder holder, QTaskComment taskComment, int poistion){
		final String attKey = taskComment.getAttachments();
		// A blank attachment key means the comment has no attachments.
		if(StringUtils.isBlank(attKey)){
			holder.attachments.setVisibility(View.GONE);
			return;
		}
		String currKey = (String) holder.attachments.getTag(R.id.ww_qtask_item_mod_key);
		// The grid's tag holds the key it shows, so a visible grid already showing this key is not
		// rebound.
		if(currKey != null && currKey.equals(attKey) && holder.attachments.getVisibility() == View.VISIBLE){
			return;
		}
		
		final ArrayList<RemoteFile> attList = getAttachments(attKey);
		// Not cached yet: the grid stays hidden and the key is queued until addAttachments redraws
		// the list.
		if(attList == null){
			holder.attachments.setVisibility(View.GONE);
			addNeedQuery(attKey);
		}else{
			holder.attachments.setVisibility(View.VISIBLE);
			// The grid's AttachmentAdapter is reused across rebinds and only given new data.
			AttachmentAdapter adapter = (AttachmentAdapter) holder.attachments.getAdapter();
			if(adapter == null){
				adapter = new AttachmentAdapter(mUserId);
				holder.attachments.setAdapter(adapter);
			}
			adapter.setData(null, attList);
			holder.attachments.setTag(R.id.ww_qtask_item_mod_key, attKey);
			// The listener captures this row's list, so a tap reports that list and the tapped
			// index.
			holder.attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					if(mLis != null){
						mLis.showAttachmentsDetail(attList, position);
					}
				}
			});
		}
	}
	
	static class ViewHolder{
		TextView accountNick;
		TextView time;
		TextView remark;
		GridView attachments;
		View divider;

		static {
			ReportUtil.by(1845517780);
		}
		
		public ViewHolder(View view){
			accountNick = (TextView) view.findViewById(R.id.text_account_nick);
			time = (TextView) view.findViewById(R.id.text_time);
			remark = (TextView) view.findViewById(R.id.text_remark);
			attachments = (GridView) view.findViewById(R.id.grid_attachment);
			divider = view.findViewById(R.id.div_remark);
		}
	}
	
	/**
	 * Receives attachment requests and taps; addAttachments is the adapter's entry point for
	 * requested results.
	 */
	public interface CommentUpdateListener{
		public void requestAttachments(List<String> keys);
		public void showAttachmentsDetail(final ArrayList<RemoteFile> attList, int position);
	}
}
