/*
 * Downloads one image URL asynchronously over a degradable network channel and reports the bytes
 * or a failure to a DownloadNotifier. setURL stores the URL and request id, stopping any running
 * request when the URL changes. startDownload checks the URL and sends the request with an
 * ANetListener. The listener enforces a size cap from Content-Length, stores chunks by index and,
 * on finish, merges them and passes the result through onDataArrive to deliverResult. imageUrl,
 * requestId, future and the cancelled flag are shared between these calls and the listener
 * callbacks.
 */
package com.taobao.tao.imagepool;

import android.app.Application;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.util.TaoLog;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.HeaderHandlerUtil;

/**
 * 基于anetwork实现
 */
public class ANetImageDownloader implements AsyncDataListener, IImageDownloader {

	/**
	 * Content-Length 上限
	 */
	public final static int MAX_SIZE = 1024 * 1024;
	/**
	 * Lower-case header key that onResponseCode reads the declared body size from.
	 */
	public static final String CONTENT_LENGTH = "content-length";

	private String imageUrl;

	private String requestId;

	private IImageDownloader.DownloadNotifier notifier;

	private DegradableNetwork network;

	private Future<Response> future;

	/**
	 * Set by stop and cleared when each download starts; the listener reads it to drop chunks and
	 * to report ApiResult.Cancelled on finish.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);

	static {
		ReportUtil.by(-1867955684);
		ReportUtil.by(-1709791233);
		ReportUtil.by(1125711937);
	}

	public ANetImageDownloader(
			IImageDownloader.DownloadNotifier notifier,
			Application application) {
		this.notifier = notifier;
		this.network =  new DegradableNetwork(application);
	}

	@Override
	public void startDownload() {
		TaoLog.Logi("TaoSdk.ImgPool", "ANetImageDownloader, startDownload() ");

		long start = System.nanoTime();
		if (!isValidUrl(imageUrl)) {
			TaoLog.Logi("TaoSdk.ImgPool",
					"ANetImageDownloader, startDownload() error invalid url");
			if (notifier != null) {
				notifier.notify(1020,
						null, imageUrl);
			}
		} else {
			doDownload2();
		}
		long end = System.nanoTime();

		TaoLog.Logd("TaoSdk.ImgPool", "ANetImageDownloader.startDownload() done "
						+ ((end - start) / 1000000));
	}

	@Override
	public void stop() {
		// Cancels the pending request and its statistics record, then clears future, so a second
		// stop only sets the flag.
		try {
			if (future != null) {
				TaoLog.Logi("TaoSdk.ImgPool",
						"ANetImageDownloader.stop()!" + requestId);
				future.cancel(true);
				ImageFullLinkStatistics.cancelStatistic(requestId);
				future = null;
			}
		} catch (Exception e) {
			TaoLog.Logw("TaoSdk.ImgPool", "ANetImageDownloader stop failed!\n"
					+ e.getLocalizedMessage());
		} finally {
			// In finally so the flag is set even when no request is pending or cancel throws.
			cancelled.set(true);
		}
	}

	@Override
	public final void setURL(String id, String url, int size) {
		// The same reference or an equal string, both null included, changes nothing; any other
		// URL stops the current request before the URL and id are replaced together under the
		// lock.
		if (!(imageUrl == url || (imageUrl != null && imageUrl.equals(url)))) {
			this.stop();
			synchronized (this) {
				imageUrl = url;
				requestId = id;
			}
		}
	}

	@Override
	public void destroy() {
		stop();
	}

	private static boolean isValidUrl(String url) {
		if (url == null) {
			return false;
		}

		boolean ret = (url.startsWith("http") || url.startsWith("//"));
		if (null != ImagePool.urlPattern) {
			if (!ImagePool.urlPattern.matcher(url).matches()
					|| url.contains("a.tbcdn") || url.contains("b.tbcdn")) {
				TaoLog.Logw("ANetImageDownloader",
						"pic is not in cdn. url is " + url);
			} else if (!url.contains(".webp")
					&& (url.contains("x") == false)) {
				TaoLog.Loge("ANetImageDownloader", "url is error " + url);
			}
		}

		return ret;
	}

	private boolean doDownload2() {

		TaoLog.Logv("TaoSdk.ImgPool", "ANetImageDownloader.doDownload()"
				+ this + " url = " + imageUrl);

		ImageFullLinkStatistics.recordRequestTime(requestId,
				System.currentTimeMillis());
		// Clears a flag left by an earlier stop; otherwise this download's chunks would be ignored
		// and its finish reported as cancelled.
		cancelled.set(false);
		boolean deliveryDone = false;

		try {
			Request request = new RequestImpl(imageUrl);
			request.setFollowRedirects(true);
			future = network.asyncSend(request, null, null,
					new ANetListener());
		} catch (Exception e) {
			TaoLog.Loge("TaoSdk.ImgPool",
					"ANetImageDownloader::doDownload() exception"
							+ e.getMessage());
			e.printStackTrace();
			// A send that throws is delivered at once with no data, so the notifier gets code
			// 1020.
			deliveryDone = deliverResult(new ApiResult(-10002), null);
		}

		return deliveryDone;
	}

	private boolean deliverResult(ApiResult result, byte[] data) {

		if (notifier == null) {
			TaoLog.Logw("TaoSdk.ImgPool",
					"ANetImageDownloader::handleMessage() no default receiver set");
		}

		if (notifier != null) {
			String taskId = requestId;
			// Only non-empty data is sent with code 1016; null or empty data is sent with 1020,
			// including cancelled and oversized results.
			if (data != null && data.length != 0) {
				notifier.notify(1016, data,
						taskId);
			} else {
				TaoLog.Loge("TaoSdk.ImgPool", "download image failed "
						+ imageUrl);
				notifier.notify(1020,
						data, taskId);
			}
		}

		return (true);
	}

	@Override
	public void onProgress(String desc, int received, int total) {
	    notifier.onProgress(desc, received, total);
	}

	@Override
	public void onDataArrive(ApiResult result) {

		// Cancellation is only logged here; the result is still delivered below.
		if (-1 == result.resultCode) {
			TaoLog.Logv("TaoSdk.ImgPool", "!!!image download canceled:"
					+ imageUrl);
		}

		byte[] downloadBytes = result.getBytedata();
		if (null == downloadBytes || downloadBytes.length <= 0) {
			TaoLog.Logi("TaoSdk.ImgPool",
					"!!!mState STATE_IDLE no data:" + imageUrl);
			// An empty download drops its statistics record but is still delivered, as a failure.
			ImageFullLinkStatistics.cancelStatistic(requestId);
		}

		deliverResult(result, downloadBytes);
	}

	private class ANetListener implements NetworkCallBack.FinishListener,
			NetworkCallBack.ProgressListener,
			NetworkCallBack.ResponseCodeListener {

		/**
		 * A TreeMap keeps chunks sorted by index, so mergeChunks joins them in index order
		 * whatever order the callbacks arrived in.
		 */
		private Map<Integer, NetworkEvent.ProgressEvent> progressEvents = new TreeMap<Integer, NetworkEvent.ProgressEvent>();
		private int receivedSize = 0;
		private int contentLength = 0;
		private ApiResult result = null;

		static {
			ReportUtil.by(746422264);
			ReportUtil.by(-501869850);
			ReportUtil.by(-324998464);
			ReportUtil.by(1776397793);
		}

		@Override
		public boolean onResponseCode(int rspCode,
				Map<String, List<String>> headers, Object context) {
			String length = HeaderHandlerUtil.getSingleHeaderFieldByKey(headers, CONTENT_LENGTH);
			if (length != null && !length.isEmpty()) {
				// A Content-Length above MAX_SIZE (1,048,576), such as 2,000,000, stores a -6
				// result and stops the request; onFinished later delivers that result.
				contentLength = Integer.valueOf(length);
				if (contentLength > MAX_SIZE) {
					result = new ApiResult(-6, "The Content-Length is to large: " + length, null);
					stop();
					return true;
				}
			}
			return false;
		}

		@Override
		public void onFinished(NetworkEvent.FinishEvent event, Object context) {
			// Deliver a result already set, e.g. by onResponseCode
			if (result != null) {
				onDataArrive(result);
				return;
			}
			
			// The stored result is checked before this flag because stop in onResponseCode also
			// sets it; in the other order an oversized response would be reported as cancelled.
			if (cancelled.get()) {
				onDataArrive(ApiResult.Cancelled);
				return;
			}
			
			if (event != null) {
				// The body is the merged chunks, which is null when no chunk arrived.
				result = new ApiResult(event.getHttpCode(), event.getDesc(),
						mergeChunks(progressEvents));
				if (event.getStatisticData() != null) {
					result.setDataSpeed(event.getStatisticData().dataSpeed);
				}
				onDataArrive(result);
			}
		}

		@Override
		public void onDataReceived(NetworkEvent.ProgressEvent event, Object context) {
			if (cancelled.get()) {
				return;
			}

			if (event != null) {
				// An event with index 1 starts a fresh sequence, so chunks and the running size
				// from an earlier attempt are discarded first.
				if (event.getIndex() == 1) {
					progressEvents.clear();
					receivedSize = 0;
				}
				progressEvents.put(event.getIndex(), event);
				receivedSize += event.getSize();
				onProgress("下载中", receivedSize, event.getTotal());
			}
		}

		private byte[] mergeChunks(
				Map<Integer, NetworkEvent.ProgressEvent> progressEvents) {
			if (progressEvents == null || progressEvents.size() < 1) {
				return null;
			}
			// The buffer is sized to the sum of chunk sizes: sizes 3 and 5 give 8 bytes, with the
			// second chunk copied at offset 3; skipped chunks leave the tail zeroed.
			byte[] data = new byte[receivedSize];
			int pos = 0;
			for (Map.Entry<Integer, NetworkEvent.ProgressEvent> entry : progressEvents
					.entrySet()) {
				if (entry.getValue() != null
						&& entry.getValue().getBytedata() != null) {
					NetworkEvent.ProgressEvent event = entry.getValue();
					byte[] progress = event.getBytedata();
					int progressSize = event.getSize();

					// A chunk that would run past the buffer is skipped instead of copied.
					if (pos + progressSize <= receivedSize) {
						System.arraycopy(progress, 0, data, pos, progressSize);
						pos += progressSize;
					}
				}
			}

			return data;
		}
	}
}
