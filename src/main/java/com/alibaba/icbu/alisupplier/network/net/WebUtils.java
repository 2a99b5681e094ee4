package com.alibaba.icbu.alisupplier.network.net;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.top.android.api.DefaultX509TrustManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTP 工具类
 *
 */
public abstract class WebUtils {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String DEFAULT_CHARSET = "UTF-8";
      private static final String USER_AGENT = "TopAndroidSDK";
    // 默认10秒超时
      public static final int API_REQ_CONN_TIMEOUT = 10000;
      public static final int API_REQ_READ_TIMEOUT = 10000;
    public static final String NET_PARAM_UMID_TOKEN = "umid_token";
    static final String sTag = "WebUtils";

    static {
        // 修复http connection reuse bug
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD) {
            LogUtil.w(sTag, "HTTP connection reuse which was buggy pre-froyo,disabled.");
            System.setProperty("http.keepAlive", "false");
        }
    }
    private static void addHeaders(Map<String, String> headers,HttpURLConnection httpConn) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpConn.addRequestProperty(entry.getKey(), entry.getValue());           
        }
    }

    public static String addParam(String url, String name, String value) {
        if(url == null) {
            return url;
        }
        if(!url.startsWith("http")) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
    }

    public static String buildQuery(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(charset)) {
            charset = DEFAULT_CHARSET;
        }
        StringBuilder query = new StringBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        boolean hasParam = false;

        for (Map.Entry<String, String> entry : entries) {
            String name = entry.getKey();
            String value = entry.getValue();
            // 忽略参数名或参数值为空的参数
            if (TextUtils.isEmpty(name)|| TextUtils.isEmpty(value)) {
                continue;
            }
            if (hasParam) {
                query.append("&");
            } else {
                hasParam = true;
            }

            query.append(name).append("=").append(URLEncoder.encode(value, charset));
        }
        return query.toString();
    }

	/**
	   * 打开连接
	   * @param url 要连接url
	   * @return HttpURLConnection
	   * @throws IOException 连接时可能抛出异常
	   */
	private static HttpURLConnection getConnection(URL url,String method,String contentType)
					throws IOException {
		HttpURLConnection conn = null;
		try {
			conn = getConnection(url);
		} catch (Exception e) {
			throw new IOException(e);
		}
		conn.setRequestMethod(method);
		conn.setDoInput(true);
		if ("post".equalsIgnoreCase(method)) {
			conn.setDoOutput(true);
		}

		conn.setRequestProperty("Accept",
						"text/xml,text/javascript,text/html,application/json");
		conn.setRequestProperty("User-Agent", USER_AGENT);
		conn.setRequestProperty("Content-Type", contentType);
		conn.setRequestProperty("Accept-Encoding", "gzip");
		return conn;
	}

	public static HttpURLConnection getConnectionForDebug(URL url)
					throws Exception {
		HttpURLConnection conn = null;
		if ("https".equals(url.getProtocol())) {
			HttpsURLConnection connHttps = (HttpsURLConnection) url
							.openConnection();
			connHttps.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			conn = connHttps;
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}

		return conn;
	}
    public static String decode(String value) {
        return decode(value, DEFAULT_CHARSET);
    }

    public static String encode(String value) {
        return encode(value, DEFAULT_CHARSET);
    }

    private WebUtils() {
        // 阻止生成类实例
    }

    public static String decode(String value, String charset) {
        String result = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = URLDecoder.decode(value, charset);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    public static String encode(String value, String charset) {
        String result = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = URLEncoder.encode(value, charset);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    public static HttpURLConnection getConnection(URL url) throws Exception {
        HttpURLConnection conn = null;
        if ("https".equals(url.getProtocol())) {
            SSLContext ctx = null;

            ctx = SSLContext.getInstance("TLS");

            ctx.init(null, new TrustManager[] { new DefaultX509TrustManager() }, null);

            HttpsURLConnection connHttps = (HttpsURLConnection) url.openConnection();
            connHttps.setSSLSocketFactory(ctx.getSocketFactory());
            connHttps.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            conn = connHttps;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setDefaultUseCaches(false);
        return conn;
    }
}
