/*
 * Loads Weex bundle text for an asset name or URL on a background executor and reports the outcome
 * through ContentFetcherObserver callbacks. The file scheme and any scheme other than http or
 * https are read locally, first as an app asset and then from disk. http and https URLs can first
 * try a zcache file and the local cache, then send a GET through the Weex HTTP adapter. That
 * request follows at most one redirect and saves a successful body to the cache. The same
 * WeexContent object can reach the observer twice: once from the cache and then again from the
 * network.
 */
package com.alibaba.android.intl.weex.contentfetcher;

import android.alibaba.support.minitor.AliMonitorBuilder;
import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.cache.CacheManager;
import com.alibaba.android.intl.weex.util.Logger;
import com.alibaba.android.sourcingbase.utils.AndTools;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter.OnHttpListener;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.utils.WXFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentFetcher {

	/**
	 * The holder class is initialised only when getInstance first reads it, so the single instance
	 * is created lazily and the JVM's class-initialisation locking makes that creation
	 * thread-safe.
	 */
	static class InstanceHolder {
		private static final ContentFetcher INSTANCE = new ContentFetcher();
	}

	public static ContentFetcher getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Schemes are stored in lowercase because executeContentFetch lowercases the URI scheme before
	 * checking it against this list.
	 */
	private ContentFetcher() {
		mSchemas = new ArrayList<String>();
		mSchemas.add("http");
		mSchemas.add("https");
		mSchemas.add("file");
	}

	private final String SCHEMA_FILE = "file";
	private final ArrayList<String> mSchemas;
	/**
	 * Query parameter whose value, if present, replaces the page URL as the address actually
	 * fetched and cached; the page URL stays as bundleUrl.
	 */
	public static final String WEEX_TPL_KEY = "_wx_tpl";

	/**
	 * Every fetch path hands its work to this executor, so observer callbacks never run
	 * synchronously here except for the null-scheme and parse-failure cases.
	 */
	private void executeRunnable(Runnable runnable) {
		AsyncThreadExecutor.getInstance().submit(runnable);
	}

	/**
	 * Any Throwable from loading the asset, including one thrown by the observer's success
	 * callback, is reported as an unsupported address.
	 */
	public void executeContentFetchByAssetName(final Context context, final String assetName, final ContentFetcherObserver observer) {
		executeRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					WeexContent wxContent = new WeexContent(true);
					wxContent.bundleUrl = "file://assets/" + assetName;
					wxContent.contentUrl = wxContent.bundleUrl;
					wxContent.originUrlName = assetName;
					wxContent.content = WXFileUtils.loadAsset(assetName, context);
					if (observer != null) {
						observer.onFetchContentSuccess(wxContent);
					}
				} catch (Throwable e) {
					e.printStackTrace();
					if (observer != null) {
						observer.onFetchFromUnsupportAddress(assetName);
					}
				}
			}
		});
	}

	/**
	 * Convenience overload that always tries the caches before the network.
	 */
	public void executeContentFetch(Context context, String url, ContentFetcherObserver observer, boolean loadFromServerWhenHasCache) {
		executeContentFetch(context, url, true, observer, loadFromServerWhenHasCache);
	}

	/**
	 * A null URL throws on the caller's thread. A parse failure is instead reported to the
	 * observer, and nothing is submitted.
	 */
	public void executeContentFetch(Context context, String url, boolean loadCacheFirst, ContentFetcherObserver observer, boolean loadFromServerWhenHasCache) {
		if (url == null) {
			throw new IllegalArgumentException("Argument url value cannot be null");
		}

		Uri uri = null;
		try {
			uri = Uri.parse(url);
		} catch (Throwable e) {
			e.printStackTrace();
			if (observer != null) {
				observer.onFetchFromUnsupportAddress(url);
			}
		}

		if (uri != null) {
			executeContentFetch(context, uri, loadCacheFirst, observer, loadFromServerWhenHasCache);
		}
	}

	public void executeContentFetch(final Context context, final Uri uri, final ContentFetcherObserver observer, final boolean loadFromServerWhenHasCache) {
		executeContentFetch(context, uri, true, observer, loadFromServerWhenHasCache);
	}

	public void executeContentFetch(final Context context, final Uri uri, final boolean loadCacheFirst, final ContentFetcherObserver observer, final boolean loadFromServerWhenHasCache) {
		if (uri == null) {
			throw new IllegalArgumentException("Argument uri value cannot be null");
		}

		String scheme = uri.getScheme();
		if (scheme == null) {
			if(observer != null){
				observer.onFetchFromUnsupportAddress(uri.toString());
			}
			return;
		}

		scheme = scheme.toLowerCase();
		if (!mSchemas.contains(scheme) || SCHEMA_FILE.equals(scheme)) {
			executeRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						WeexContent content = loadWeexContentFromLocalFile(context, uri);
						if (observer != null) {
							observer.onFetchContentSuccess(content);
						}
					} catch (IOException e) {
						if (observer != null) {
							observer.onFetchFromUnsupportAddress(uri.toString());
						}
					}
				}
			});
		} else {
			executeRunnable(new Runnable() {
				@Override
				public void run() {
					loadWeexContentFromRemote(context, uri, loadCacheFirst, observer, loadFromServerWhenHasCache);
				}
			});
		}
	}

	private WeexContent loadWeexContentFromLocalFile(Context context, Uri uri) throws IOException {
		String uriStr = uri.toString();
		String filePath = assembleFilePath(uri);
		String content = WXFileUtils.loadAsset(filePath, context);
		if (content == null) {
			File file = new File(uri.getPath() != null ? uri.getPath() : uriStr);
			if (!file.exists()) {
				throw new IOException("File not found: " + uriStr);
			}
			// This reader uses the platform default charset, unlike readFileContent, which forces
			// UTF-8.
			content = readText(new InputStreamReader(new FileInputStream(file)));
		}

		WeexContent wxContent = new WeexContent(true);
		wxContent.content = content;
		wxContent.bundleUrl = uri.toString();
		wxContent.contentUrl = uriStr;
		wxContent.downgradeUrl = uriStr;
		return wxContent;
	}

	private String assembleFilePath(Uri uri) {
		if (uri != null && uri.getPath() != null) {
			// The argument to replaceFirst is a regex that removes the first "/" found, which for
			// an absolute path is the leading one.
			return uri.getPath().replaceFirst("/", "");
		} else {
			return "";
		}

	}

	/**
	 * Reads the file as UTF-8 text; null when it can't be read.
	 */
	private String readFileContent(String path) {
		try {
			// A missing file throws FileNotFoundException, an IOException, so it also yields null.
			return readText(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads the whole stream and closes it; a failure to close is ignored.
	 */
	private static String readText(InputStreamReader streamReader) throws IOException {
		BufferedReader reader = new BufferedReader(streamReader);
		try {
			StringBuilder sb = new StringBuilder();
			char[] buff = new char[2048];
			int len;
			// The loop ends when read returns -1 at end of stream; the text is gathered in
			// 2048-char chunks.
			while ((len = reader.read(buff)) > 0) {
				sb.append(buff, 0, len);
			}
			return sb.toString();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}

	private void loadWeexContentFromRemote(final Context context, final Uri uri, final boolean loadCacheFirst, final ContentFetcherObserver observer,
			final boolean loadFromServerWhenHasCache) {

		String templateUrl = uri.getQueryParameter(WEEX_TPL_KEY);
		final String originUrl = uri.toString();

		// 如果templateUrl的值为空, 则认为当前URL为模板URL
		final String contentUrl;
		if (TextUtils.isEmpty(templateUrl)) {
			contentUrl = originUrl;
			templateUrl = originUrl;
		} else {
			contentUrl = templateUrl;
		}

		final WeexContent weexContent = new WeexContent(true);
		weexContent.bundleUrl = originUrl;
		weexContent.originUrlName = originUrl;
		weexContent.contentUrl = contentUrl;
		weexContent.downgradeUrl = originUrl;

		// A zcache hit ends the fetch with onFetchContentSuccess and no network call. A
		// local-cache hit is sent through onFetchCacheSuccess, and its text later becomes
		// oldContent for the sameWithCache comparison.
		if (loadCacheFirst) {
			// load from zcache
			String zcachePath = ZipAppUtils.getLocPathByUrl(contentUrl);
			String zcacheContent = zcachePath == null ? null : readFileContent(zcachePath);
			if (zcacheContent != null) {
				weexContent.content = zcacheContent;
				if (observer != null) {
					observer.onFetchContentSuccess(weexContent);
				}
				return;
			}

			// Load from locale cache
			String cacheContent = CacheManager.getInstance().getCacheByUrl(context, contentUrl);
			if (!TextUtils.isEmpty(cacheContent)) {
				weexContent.content = cacheContent;
				weexContent.isLocalContent = true;
				if (observer != null) {
					observer.onFetchCacheSuccess(weexContent);
					if (!loadFromServerWhenHasCache){
						return;
					}
				}
			}
		}

		IWXHttpAdapter httpAdapter = WXSDKManager.getInstance().getIWXHttpAdapter();
		WXRequest wxRequest = new WXRequest();
		wxRequest.url = templateUrl;
		wxRequest.method = "GET";

		final long startTime = System.currentTimeMillis();
		// The same URL that was used as the cache read key, so saveContent overwrites the entry
		// that getCacheByUrl read.
		final String contentUrl1 = templateUrl;

		httpAdapter.sendRequest(wxRequest, new OnHttpListener() {

			// These fields live for the whole exchange, including a forwarded request, because
			// doForward reuses this listener. statusCode stays -1 if no headers arrive, which
			// sends onHttpFinish to the error branch.
			private int forwardCount = 0;
			private String contentEncoding = null;
			private String contentType = null;
			private int statusCode = -1;
			private String location = null;
			private String etag = null;

			@Override
			public void onHttpStart() {
				Logger.d("ContentFetcher.onHttpStart---->>", "");
			}

			// Map.get matches the header name exactly as given, and only the first value is used.
			private String getHeaderValue(Map<String, List<String>> headers, String header) {
				List<String> values = headers.get(header);
				if (values != null && values.size() > 0) {
					return values.get(0);
				}
				return null;
			}

			@Override
			public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
				this.statusCode = statusCode;

				if (headers != null) {
					this.location = getHeaderValue(headers, "Location");
					this.contentType = getHeaderValue(headers, "Content-Type");
					this.etag = getHeaderValue(headers, "ETag");
				}

				if (Logger.isDebug()) {
					Logger.d("ContentFetcher.onHeadersReceived---->>", "statusCode:" + statusCode + ", headers: " + headers);
				}
			}

			@Override
			public void onHttpUploadProgress(int uploadProgress) {
				if (Logger.isDebug()) {
				}
			}

			@Override
			public void onHttpResponseProgress(int loadedLength) {
				if (Logger.isDebug()) {
				}
			}

			@Override
			public void onHttpFinish(WXResponse response) {
				if (Logger.isDebug()) {
					Logger.d("ContentFetcher.onHttpFinish---->>", "");
				}

				// The first 301 or 302 that carries a Location header is re-requested. A second
				// redirect fails the first test because forwardCount is now 1, and falls through
				// to the error branch.
				if (forwardCount <= 0 && (statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP)
						&& !TextUtils.isEmpty(location)) {
					doForward(location);
					forwardCount += 1;
				} else if (statusCode >= HttpURLConnection.HTTP_OK && statusCode <= 299) {

					// Nothing else assigns contentEncoding, so the body is always decoded as
					// UTF-8.
					if (contentEncoding == null) {
						contentEncoding = "UTF-8";
					}

					// If decoding failed, content would keep its previous value, which is the
					// cache text or null.
					String oldContent = weexContent.content;
					try {
						weexContent.content = (response.originalData == null ? "" : new String(response.originalData, contentEncoding));
					} catch (UnsupportedEncodingException e) {
					}

					// 汇报下载时间
					try {
						// Duration counts from before the first request, so it includes any
						// redirect.
						long currench = System.currentTimeMillis();
						AliMonitorBuilder monBuilder = new AliMonitorBuilder();
						monBuilder.add("address", contentUrl1);
						monBuilder.add("duration", String.valueOf(currench - startTime));
						monBuilder.sendBusinessCommitEvent("WeexJSDownloadDuration");
					} catch (Throwable e) {
					}

					weexContent.contentType = contentType;
					weexContent.isLocalContent = false;
					weexContent.sameWithCache = (oldContent != null && oldContent.equals(weexContent.content));

					// The ETag, if the server sent one, is stored with the body under the template
					// URL.
					CacheManager.getInstance().saveContent(context, contentUrl1, etag, weexContent.content);

					if (observer != null) {
						observer.onFetchContentSuccess(weexContent);
					}
				} else {
					// Non-2xx statuses and a failed repeat redirect end here. Reachability decides
					// between a service error that carries the status and error message, and a
					// network-unavailable report.
					if (AndTools.isNetworkAvailable(context)) {
						if (observer != null) {
							observer.onServiceUnavailable(originUrl, statusCode, response.errorMsg);
						}
					} else {
						if (observer != null) {
							observer.onNetworkUnavailabe(originUrl);
						}
					}
				}
			}

			// Passing this keeps forwardCount and the header fields. The new response's headers
			// overwrite statusCode, location, contentType and etag before onHttpFinish runs again.
			private void doForward(String url) {
				IWXHttpAdapter httpAdapter = WXSDKManager.getInstance().getIWXHttpAdapter();
				WXRequest wxRequest = new WXRequest();
				wxRequest.url = url;
				wxRequest.method = "GET";
				httpAdapter.sendRequest(wxRequest, this);
			}

		});

	}

}
