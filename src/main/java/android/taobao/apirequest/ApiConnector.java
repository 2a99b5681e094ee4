/*
 * call runs up to retryTimes + 1 attempts of connect, sleeping retryInterval between them, and
 * stops at the first result that is not ERR_NETWORK or when cancelled. connect opens an
 * HttpURLConnection with the manager's timeouts, sends the headers and an optional POST body, and
 * reads the body, gunzipped when needed, through read. It takes the cache time from the
 * Cache-Control max-age. cancel sets a flag and disconnects the current connection; read checks
 * the flag between chunks.
 */
package android.taobao.apirequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Carries out one API request over HTTP (GET, or POST with the property's body) and gives the
 * answer's bytes in an ApiResult: 200 with the bytes for a 2xx answer, the HTTP status for
 * another answer, -1 for a cancelled request and -4 for a failed transfer. The property's retries
 * repeat a failed transfer. Progress goes to the listener, if any.
 */
public class ApiConnector implements Callable<ApiResult> {
	public static final int ERR_CANCELLED = -1;
	public static final int ERR_NETWORK = -4;

	static final int DEFAULT_CONNECT_TIMEOUT = 15000;
	static final int DEFAULT_READ_TIMEOUT = 30000;
	private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

	private final String url;
	private final ApiProperty property;
	private final AsyncDataListener listener;
	/**
	 * The timeouts are copied from ApiRequestMgr when the connector is built, so later setTimeout
	 * calls only affect new connectors.
	 */
	private final int connectTimeout = ApiRequestMgr.getInstance().getConnectTimeout();
	private final int retryInterval = ApiRequestMgr.getInstance().getRetryInterval();
	private final int readTimeout = ApiRequestMgr.getInstance().getReadTimeout();
	private volatile boolean cancelled;
	/**
	 * Set by connect on the worker thread and read by cancel from another thread, hence volatile.
	 */
	private volatile HttpURLConnection connection;

	public ApiConnector(String url, ApiProperty property, AsyncDataListener listener) {
		this.url = url;
		// A null property means the defaults: GET, no extra headers, no retries.
		this.property = property == null ? new ApiProperty() : property;
		this.listener = listener;
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public ApiResult call() {
		if (url == null || url.length() == 0) {
			// A missing url is reported as a network failure without any attempt.
			return new ApiResult(ERR_NETWORK, "no url", null);
		}
		ApiResult result = null;
		// setRetryTimes keeps retryTimes at 0 or more, so at least one attempt runs; 2 retries
		// give 3 attempts.
		int attempts = property.getRetryTimes() + 1;
		for (int i = 0; i < attempts && !cancelled; i++) {
			if (i > 0 && retryInterval > 0) {
				try {
					Thread.sleep(retryInterval);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and stops retrying; result keeps the last failed
					// attempt.
					Thread.currentThread().interrupt();
					break;
				}
			}
			result = connect();
			// Any HTTP status, even 500, ends the loop; only a transfer failure is retried.
			if (result.resultCode != ERR_NETWORK) {
				break;
			}
		}
		// A cancel overrides any result, even a body read in full; it also covers a cancel before
		// the first attempt, when result is still null.
		if (cancelled) {
			return new ApiResult(ERR_CANCELLED, "cancelled", null);
		}
		return result;
	}

	private ApiResult connect() {
		InputStream in = null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Published before any network work so cancel can disconnect it mid-request.
			connection = c;
			c.setConnectTimeout(connectTimeout);
			c.setReadTimeout(readTimeout);
			// With Accept-Encoding set by hand, HttpURLConnection leaves decompression to this
			// code, which is done below.
			c.setRequestProperty("Accept-Encoding", "gzip");
			Map<String, String> headers = property.getInputConnectionHeader();
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					if (e.getKey() != null && e.getValue() != null) {
						c.setRequestProperty(e.getKey(), e.getValue());
					}
				}
			}
			if (property.isPost()) {
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				byte[] body = property.getPostData();
				OutputStream out = c.getOutputStream();
				if (body != null) {
					out.write(body);
				}
				out.close();
			}
			int status = c.getResponseCode();
			// Any 2xx counts as success and is reported as 200; other statuses keep their code and
			// read the error stream.
			boolean ok = status / 100 == 2;
			in = ok ? c.getInputStream() : c.getErrorStream();
			int total = c.getContentLength();
			if (in != null && "gzip".equalsIgnoreCase(c.getContentEncoding())) {
				in = new GZIPInputStream(in);
				// The content length is the compressed size, so -1 tells the listener the decoded
				// total is unknown.
				total = -1;
			}
			byte[] bytes = read(in, total);
			ApiResult result = new ApiResult(ok ? 200 : status, ok ? "OK" : "HTTP " + status, null);
			result.bytedata = bytes;
			// expireTime carries the max-age seconds, or 0 when the answer gives none.
			result.expireTime = maxAge(c.getHeaderFields());
			return result;
		} catch (java.net.SocketTimeoutException e) {
			ApiResult result = new ApiResult(ERR_NETWORK, String.valueOf(e.getMessage()), null);
			String message = e.getMessage();
			// The exception message is checked for "connect" to tell which limit was hit; any
			// other message is taken as a read timeout.
			result.timeoutTime = message != null && message.toLowerCase().contains("connect") ? connectTimeout : readTimeout;
			return result;
		} catch (IOException e) {
			return new ApiResult(ERR_NETWORK, String.valueOf(e.getMessage()), null);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
					// nothing left to read
				}
			}
			// Disconnects after every attempt, whether it succeeded or failed.
			HttpURLConnection c = connection;
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private byte[] read(InputStream in, int total) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		int received = 0;
		// The cancel flag is checked before each read, so reading stops after the current chunk;
		// call then replaces the partial result with ERR_CANCELLED.
		while (!cancelled && (n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			received += n;
			if (listener != null) {
				// received counts decoded bytes; total is -1 when the length is unknown.
				listener.onProgress(url, received, total);
			}
		}
		return out.toByteArray();
	}

	/** The seconds of the answer's Cache-Control max-age; 0 when it gives none. */
	private static int maxAge(Map<String, List<String>> headers) {
		if (headers == null) {
			return 0;
		}
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			// HttpURLConnection lists the status line under a null key, so keys are null-checked.
			if (e.getKey() != null && "Cache-Control".equalsIgnoreCase(e.getKey()) && e.getValue() != null) {
				for (String value : e.getValue()) {
					Matcher m = value == null ? null : MAX_AGE.matcher(value);
					if (m != null && m.find()) {
						try {
							// Only the first max-age in the first matching value counts; "public,
							// max-age=300" gives 300, and digits too large for an int give 0.
							return Integer.parseInt(m.group(1));
						} catch (NumberFormatException ignored) {
							return 0;
						}
					}
				}
			}
		}
		return 0;
	}
}
