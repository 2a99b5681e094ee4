/*
 * Base chat item for cloud-drive file cards: it obtains card data for a message and drives saving,
 * forwarding, deleting and recall through that card's JSON data. Saving to the phone first checks
 * storage permissions. It then asks the server for fresh file info on the network queue and stores
 * any new download URL in the card data. The download itself runs on the default queue through
 * AssetHelper, reporting progress to hooks that subclasses may override. Subclasses supply the
 * message biz type and whether saving is supported.
 */
package com.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.model.impl.ActionMenuUtils;
import com.alibaba.hermes.im.model.impl.FileChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import android.alibaba.im.common.asset.ProgressListener;
import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.model.card.FbBizCard;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.List;

/**
 * 文件类型的卡片
 *
 */
public abstract class CloudDriveChattingItem extends FileChattingItem {
	public CloudDriveChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean showMenuActionArrow) {
		super(context, message, type, presenterChat, pageTrackInfo, showMenuActionArrow);
	}

	/**
	 * Runs after the server refresh. A non-empty URL replaces downloadUrl in the card data, so
	 * saveToFile uses it; an empty one keeps the stored URL. The save then runs off the calling
	 * thread. On success it previews the file when openAfterSave is set, and otherwise shows a
	 * toast.
	 */
	private void refreshUrl(String refreshedUrl, final boolean openAfterSave, final boolean save2SystemPath) {
		if (!TextUtils.isEmpty(refreshedUrl)) {
			if (mBusinessCardInfo.data != null) {
				mBusinessCardInfo.data.put("downloadUrl", refreshedUrl);
			}
		}
		Async.on(() -> {
					saveToFile(save2SystemPath);
					// The callable carries no result; success is signalled only by saveToFile not
					// throwing.
					return (Boolean) null;
				})
				.error(e -> {
					showFailToast();
					TrackMap trackMap = new TrackMap("filesize", mBusinessCardInfo.data.getString("fileSize"));
					BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownloadFailed", trackMap);
				})
				.success(obj -> {
					if (openAfterSave) {
						preview();
					} else {
						showSuccessToast();
					}
					TrackMap trackMap = new TrackMap("filesize", mBusinessCardInfo.data.getString("fileSize"));
					BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownloadSuccess", trackMap);
				})
				.fire(Queues.obtainDefaultQueue());
	}

	@Override
	public void onBindView(View view, final ImMessage message, boolean isSelfMsg) {
		super.onBindView(view, message, isSelfMsg);
		final String msgId = message.getCacheId();
		// Messages whose card is cached as an error are not loaded again.
		if (PresenterBusinessCard.getInstance().hasErrorBizCardCache(msgId)) {
			return;
		}

		if (mBusinessCardInfo == null) {
			// On a memory-cache miss, an async load from the database or server starts with a
			// target built from the presenter's ids. This bind then proceeds with
			// mBusinessCardInfo still null.
			mBusinessCardInfo = PresenterBusinessCard.getInstance().getFromMemoryCache(msgId);
			if (mBusinessCardInfo == null) {
				ImTarget target = ImTarget.create(mSelfAliId, mPresenterChat.getTargetAliId(), mPresenterChat.getConversationId(), mPresenterChat.getChatToken());
				target.setSelfLoginId(mPresenterChat.getSelfLoginId()).setTargetLoginId(mPresenterChat.getTargetLoginId());
				PresenterBusinessCard.getInstance().asyncLoadCardFromDBOrServer(target, message, msgId, 1, null, null, new TrackFrom("cloudDriveItem"), null);
			}
		}
	}

	/**
	 * Adds the delete action only when supportDelete allows it.
	 */
	public void addDelete(ActionMenuUtils.Builder builder) {
		if (!supportDelete()) {
			return;
		}
		builder.addAction(mContext.getString(R.string.aliwx_del_message), () -> deleteMessage());
	}

	@Override
	public void onItemLongClick(View view, int position) {
		// Builds the long-press menu with the delete action when allowed, then logs a monitor
		// event with the message id and concrete item class.
		addDelete(ActionMenuUtils.start());
		ImUtils.monitorUT("ImChatCardMonitorV111", new TrackMap("case", "CloudDriveChatItemLongClick").addMap("msgId", mMessage.getId()).addMap("itemType", getClass().getSimpleName()));
	}

	@Override
	public void onSaveToPhone(boolean openAfterSave, final boolean save2SystemPath) {
		// Missing card data is logged as error 2001 and the save stops.
		if (mBusinessCardInfo == null || mBusinessCardInfo.data == null) {
			ImTrackUtils.loadMsgResourceErrorTrack(2001, mMessage, ImTrackUtils.getLoadType(getMessageBizType()), 0, 0.0, "", "", "parse card error,mBusinessCardInfo is null");
			return;
		}

		if (!supportSaveToPhone()) {
			return;
		}

		List<String> permission = PermissionUtil.getMediaPermissionForSave(getContext(), false, true);
		String[] perms = permission.toArray(new String[permission.size()]);
		// If any media permission needed for saving is missing, the activity is asked to request
		// it with no callback. The save is abandoned with error 4, so the user must tap save again
		// after granting.
		boolean granted = PermissionUtil.checkPermissionsAllGranted(getContext(), permission);
		if (!granted) {
			if (mContext instanceof ParentBaseActivity) {
				((ParentBaseActivity) mContext).checkPermission(null, perms);
			}
			ImTrackUtils.loadMsgResourceErrorTrack(4, mMessage, ImTrackUtils.getLoadType(getMessageBizType()), 0, 0.0, "", "", "no read media permission or no write permission");
			return;
		}

		TrackMap trackMap = new TrackMap("fileFormat", mBusinessCardInfo.data.getString("fileType"));
		BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownload", trackMap);
		// The file's id and parentId from the card data identify it on the server. The refreshed
		// URL goes to refreshUrl, while a failure is only logged as error 4.
		Async.on(() -> ImCloudFileInterface.getInstance().refreshFileInfo(mSelfAliId, mBusinessCardInfo.data.getLongValue("id"), mBusinessCardInfo.data.getLongValue("parentId")))
				.success(success -> refreshUrl(success, openAfterSave, save2SystemPath))
				.error(exception -> {
					ImTrackUtils.loadMsgResourceErrorTrack(4, mMessage, ImTrackUtils.getLoadType(getMessageBizType()), 0, 0.0, "", "", "refresh file info error:" + exception.toString());
					exception.printStackTrace();
				}).fire(Queues.obtainNetworkQueue());
	}

	@Override
	public void saveToFile(boolean save2SystemPath) {
		// Does nothing without card data or a download URL, and also skips when the message has no
		// id.
		if (mBusinessCardInfo == null ||
				mBusinessCardInfo.data == null ||
				TextUtils.isEmpty(mBusinessCardInfo.data.getString("downloadUrl"))) {
			return;
		}

		if (mMessage != null && !TextUtils.isEmpty(mMessage.getId())) {
			JSONObject resultJson = mBusinessCardInfo.data.getJSONObject("result");
			final String msgId = mMessage.getId();
			String md5 = resultJson != null ? resultJson.getString("md5") : msgId;  //如果服务端没返回文件的MD5，则使用消息id代替
			final String downloadUrl = mBusinessCardInfo.data.getString("downloadUrl");
			// The media id always uses the video type and is keyed by download URL and message id.
			String mediaId = MediaId.build("video", downloadUrl, mMessage.getId());
			final String md5Final = md5;
			// Start time measures the load duration reported by both the success and failure
			// tracking.
			final long startTime = SystemClock.elapsedRealtime();
			AssetHelper.load(mediaId, save2SystemPath, new ProgressListener() {
						@Override
						public void onStart() {
							refreshProgressIcon(false);
						}

						@Override
						public void onProgress(float percent) {
							// The percent is truncated to a whole number, e.g. 42.7 becomes 42.
							updateProgress((long) percent);
						}

						@Override
						public void onEnd() {
							refreshProgressIcon(true);
						}
					},
					new LoadListener() {
						@Override
						public void onLoad(String path) {
							// Keeps the downloaded file and logs the elapsed time, file size, URL
							// and md5.
							outputFile = new File(path);
							//云盘 OK
							ImTrackUtils.loadMsgResourceTrack(true, 0, mMessage, ImTrackUtils.getLoadType(getMessageBizType()), SystemClock.elapsedRealtime() - startTime, outputFile.length(), downloadUrl, "", md5Final);
						}

						@Override
						public void onFail(String error) {
							//云盘 LOAD FAIL
							ImTrackUtils.loadMsgResourceErrorTrack(2003, mMessage, ImTrackUtils.getLoadType(getMessageBizType()), SystemClock.elapsedRealtime() - startTime, 0.0, downloadUrl, "", error);
						}
					}
			);
		}
	}

	/**
	 * Empty hooks that subclasses can override to show download state and progress.
	 */
	public void refreshProgressIcon(boolean providerLoad) {
	}

	public void updateProgress(long percent) {
	}

	@Override
	public void onSaveToCloudDrive() {
		super.onSaveToCloudDrive();
		// After the parent's save, logs the file type and md5, with an empty md5 when the server
		// result lacks one.
		if (mBusinessCardInfo != null && mBusinessCardInfo.data != null) {
			JSONObject resultJson = mBusinessCardInfo.data.getJSONObject("result");
			String md5 = resultJson != null ? resultJson.getString("md5") : "";
			TrackMap trackMap = new TrackMap("fileFormat", mBusinessCardInfo.data.getString("fileType")).addMap("md5", md5);
			BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesSaveToAlicloud", trackMap);
		}
	}

	@Override
	public void forward() {
		if (mMessage != null && mBusinessCardInfo != null && mBusinessCardInfo.data != null) {
			ForwardMessage forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getClientId(), mMessage.getConversationId());
			forwardMessage.selfAliId = mSelfAliId;
			// Marks the forward as a file when the biz type is 61, the value the plain file card
			// returns.
			forwardMessage.setIsFile(getMessageBizType() == 61L);
			mPresenterChat.forwardCheckUser(forwardMessage);

			TrackMap trackMap = new TrackMap("fileFormat", mBusinessCardInfo.data.getString("fileType"));
			BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesforwardsend", trackMap);
			ImUtils.monitorUT("ImChatCardMonitorV816", new TrackMap("case", "CloudDriveChattingItemForward")
					.addMap("msgId", mMessage.getId())
					.addMap("cardType", BusinessCardUtil.getBusinessCardType(mMessage)));
		}
	}

	@Override
	public boolean supportRecall() {
		// Recall is allowed only for the user's own messages in a normal chat within 120 seconds
		// of sending. A message sent 119 seconds ago qualifies; one sent 121 seconds ago does not.
		return mSelfMessage
				&& mMessage != null
				&& isChatNormal()
				&& (System.currentTimeMillis() - mMessage.getSendTimeInMillisecond() <= 120 * 1000L);
	}
}
