/*
 * Manages the current account's quick-reply list: every save, edit and remove runs as a job on the
 * database queue and then calls reloadMessages, which queues a second job to load the list, sorts
 * it and hands it to the viewer. The first load for a login id seeds four default entries once,
 * guarded by a shared-preferences flag. An entry's type serves as its ordering key.
 * mNewestMessageId tracks the highest type seen so that new or edited entries get a higher one and
 * sort first. mCount backs the capacity check.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.hermesbase.pojo.FastReplyModel;
import android.alibaba.hermesbase.service.FastReplyPresenter;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.sdk.biz.BizFastReply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PresenterFastReplyImpl implements FastReplyPresenter {
	@Nullable
	private FastReplyPresenter.FastReplyViewer mFastReplyViewer;

	public final static String _PREFS_FAST_REPLY = "fast_reply";
	/**
	 * Highest type handed out or loaded so far; nextMessageId pre-increments it, so the first id
	 * it hands out is 2.
	 */
	private int mNewestMessageId = 1;
	/**
	 * Size of the last non-empty loaded list; isCapacityFull reads it.
	 */
	private int mCount;
	private Context mContext;

	/**
	 * Seeds the defaults only when the per-login flag is unset. The flag is written only after the
	 * save call returns, so an exception thrown by that save leaves it unset and the next load
	 * tries again.
	 */
	private void checkInitDefaultItems(final String selfLoginId) {
		final boolean isInit = AppCacheSharedPreferences.getCacheBoolean(mContext, _PREFS_FAST_REPLY, selfLoginId, false);
		if (!isInit) {
			List<String> defaultList = new ArrayList<>(4);
			defaultList.add("messenger_chat_quickmessageforprice");
			defaultList.add("messenger_chat_quickmessageforproduct");
			defaultList.add("messenger_chat_quickmessageforsample");
			defaultList.add("messenger_chat_quickmessageforquantity");
			BizFastReply.getInstance().saveFastReply(selfLoginId, 1, defaultList);
			AppCacheSharedPreferences.putCacheBoolean(mContext, _PREFS_FAST_REPLY, selfLoginId, true);
		}
	}

	public PresenterFastReplyImpl(Context context, @Nullable FastReplyViewer fastReplyViewer) {
		this.mContext = context;
		this.mFastReplyViewer = fastReplyViewer;
	}

	/**
	 * Synchronized because background jobs call it, and the reload callback also updates the
	 * counter while holding this lock.
	 */
	private synchronized int nextMessageId() {
		return ++mNewestMessageId;
	}

	private void reloadMessages() {
		final String selfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
		if (TextUtils.isEmpty(selfLoginId)) {
			return;
		}
		// The check and the load share one job on the database queue, so on a first run the
		// defaults are saved before the list is read.
		Async.on(new Job<List<FastReplyModel>>() {
			@Override
			public List<FastReplyModel> doJob() throws Exception {
				checkInitDefaultItems(selfLoginId);
				return BizFastReply.getInstance().loadFastReplyList(selfLoginId);
			}
		}).success(new Success<List<FastReplyModel>>() {
			@Override
			public void result(List<FastReplyModel> fastReplyModels) {
				if (fastReplyModels != null && fastReplyModels.size() > 0) {
					Collections.sort(fastReplyModels, new Comparator<FastReplyModel>() {
						@Override
						public int compare(FastReplyModel o1, FastReplyModel o2) {
							// Subtracting o1 from o2 gives descending order: types 5, 3, 7 sort to
							// 7, 5, 3, so index 0 holds the largest type.
							return o2.getType() - o1.getType();
						}
					});
					final FastReplyModel newestMessage = fastReplyModels.get(0);
					final int messageId = newestMessage.getType();
					synchronized (PresenterFastReplyImpl.this) {
						// Keeps the larger value, so the counter never goes backwards: with a
						// counter of 9 and a loaded maximum of 7 it stays 9, and the next id is
						// 10.
						mNewestMessageId = mNewestMessageId > messageId ? mNewestMessageId : messageId;
					}
					mCount = fastReplyModels.size();
				}
				// The viewer is told even when the list is null or empty, so it can clear its
				// display.
				if (mFastReplyViewer != null) {
					mFastReplyViewer.showFastReplyMessages(fastReplyModels);
				}
			}
		}).fire(Queues.obtainDatabaseQueue());
	}

	/**
	 * 保存快捷语
	 */
	@Override
	public void saveFastReply(final String content) {
		final String selfAliId = MemberInterface.getInstance().getCurrentAccountLoginId();
		if (TextUtils.isEmpty(selfAliId)) {
			return;
		}
		Async.on(new Job<Object>() {
			@Override
			public Object doJob() throws Exception {
				FastReplyModel model = new FastReplyModel();
				model.setType(nextMessageId());
				model.setUserId(selfAliId);
				model.setFastReplyContent(content);
				BizFastReply.getInstance().saveFastReply(model);
				// Called from inside the job, so the reload runs as a separate, later job on the
				// same queue, after this save has finished.
				reloadMessages();
				return null;
			}
		}).fire(Queues.obtainDatabaseQueue());
	}

	/**
	 * 编辑快捷语
	 */
	@Override
	public void editFastReply(final FastReplyModel fastReplyModel) {
		Async.on(new Job<Object>() {
			@Override
			public Object doJob() throws Exception {
				// A new, higher type moves the edited entry to the top after the reload.
				fastReplyModel.setType(nextMessageId());
				BizFastReply.getInstance().editFastReply(fastReplyModel);
				reloadMessages();
				return null;
			}
		}).fire(Queues.obtainDatabaseQueue());

	}

	/**
	 * 删除快捷语
	 */
	@Override
	public void removeFastReply(final FastReplyModel fastReplyModel) {
		Async.on(new Job<Object>() {
			@Override
			public Object doJob() throws Exception {
				BizFastReply.getInstance().removeFastReply(fastReplyModel);
				reloadMessages();
				return null;
			}
		}).fire(Queues.obtainDatabaseQueue());
	}

	@Override
	public boolean isCapacityFull() {
		// Strictly greater than 20, so the list counts as full only from 21 entries; this reflects
		// only the last non-empty load.
		return mCount > 20;
	}

	/**
	 * 加载数据
	 */
	@Override
	public void loadFastReplyList() {
		reloadMessages();
	}

	/**
	 * view impl
	 *
	 * @param fastReplyViewer viewer
	 */
	@Override
	public void setFastReplyView(FastReplyPresenter.FastReplyViewer fastReplyViewer) {
		mFastReplyViewer = fastReplyViewer;
	}


}
