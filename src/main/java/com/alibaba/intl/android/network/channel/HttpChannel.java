/*
 * Sends requests over HttpURLConnection and serves as the last fallback channel: it accepts every
 * URL, is always available, supports streams and downgrades to itself. Both execute methods share
 * internalExecuteRequest. That method puts GET parameters into the URL or writes POST parameters
 * as a UTF-8 form-encoded body, then reads the status and unwraps gzip bodies. In string mode the
 * body is read in full and the stream is closed. In stream mode a successful body stream is handed
 * to the Response for the caller to close, and a non-2xx status throws.
 */
package com.alibaba.intl.android.network.channel;

import android.net.Uri;
import android.os.SystemClock;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.IOUtils;
import com.alibaba.intl.android.network.util.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class HttpChannel extends AbsRequestChannel{
    
    private static final String CHANNEL_NAME = "httpChannel";
    private static String KEY_ENCODING = "Content-Encoding";
    /**
     * Eagerly created singleton; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static HttpChannel INSTANCE = new HttpChannel();
    private final String mChannelName;
    
    private HttpChannel(){
	mChannelName = "http";
    }
    
    /**
     * 
     * @param isStream
     * @param url
     * @param httpMethod
     * @param params
     * @param headers
     * @param files no support now!!!!
     */
    private Response internalExecuteRequest(boolean isStream, String url, String httpMethod, Map<String, String> params, Map<String, String> headers, Map<String, File> files) throws ServerStatusException{
	SystemClock.elapsedRealtime();
	int statusCode;
	String contentEncoding = null;
	int contentLength = -1;
	String responseContent = null;
	// Only a case-insensitive "POST" writes a body; every other method, null included, takes the
	// GET route with its parameters in the URL.
	boolean isPostRequest = Request.METHOD_POST.equalsIgnoreCase(httpMethod);
	if(!isPostRequest){
	    url = UrlUtil.buildGetUrl(url, params);	//如果是GET请求，需要把参数拼装到url里面去
	}
	HttpURLConnection connection;
	InputStream inputStream = null;
	Response response;
	try{
	    if(isStream){
		connection = HttpConnectionManager.openConnectionForStream(url, httpMethod, headers, null, CHANNEL_NAME);
	    }else{
		connection = HttpConnectionManager.openConnection(url, httpMethod, headers, null, CHANNEL_NAME);
	    }
	    if(isPostRequest){
		Uri.Builder builder = null;
		// Uri.Builder percent-encodes each key and value; e.g. {q: "a b"} becomes the body
		// q=a%20b. With no parameters, an empty body is written.
		if(params != null && !params.isEmpty()){
		    builder = new Uri.Builder();
		    Set<String> keys = params.keySet();
		    for(String key : keys){
			builder.appendQueryParameter(key, params.get(key));
		    }
		}
		String postContent = "";
		if(builder != null){
		    postContent = builder.build().getEncodedQuery();
		}
		// getOutputStream opens the connection implicitly, so this branch needs no connect call.
		connection.getOutputStream().write(postContent.getBytes("UTF-8"));
	    }else{
		connection.connect();
	    }
	    SystemClock.elapsedRealtime();
	    statusCode = connection.getResponseCode();
	    boolean isGzipContent = false;
	    // HttpURLConnection reports -1 when the length header is absent or unparsable.
	    contentLength = connection.getContentLength();
	    contentEncoding = connection.getHeaderField(KEY_ENCODING);
	    if(contentEncoding != null){
		contentEncoding = contentEncoding.toLowerCase(Locale.ENGLISH);
		// A substring match after lower-casing also accepts values such as "GZIP" or "x-gzip".
		if(contentEncoding.contains("gzip")){
		    isGzipContent = true;
		}
	    }
	    if(isSuccessResponseCode(statusCode)){
		if(isGzipContent){
		    inputStream = new GZIPInputStream(connection.getInputStream());
		}else{
		    inputStream = connection.getInputStream();
		}
		if(isStream){	//流模式
		    response = new Response(statusCode, connection.getHeaderFields(), contentLength, inputStream);
		}else{		//非流模式
		    responseContent = IOUtils.inputStream2String(inputStream, "UTF-8");
		    // Without a positive Content-Length, the length falls back to the decoded string's
		    // char count; e.g. a three-character body gives 3, which can differ from the byte
		    // count for non-ASCII text.
		    if(contentLength <= 0 && responseContent != null){
			contentLength = responseContent.length();
		    }
		    response = new Response(statusCode, connection.getHeaderFields(), contentLength, responseContent);
		}
	    }else{
		// In stream mode no Response is returned, so the error stream is closed and the connection
		// dropped before throwing with the status code.
		if(isStream){
		    IOUtils.close(connection.getErrorStream());
		    connection.disconnect();
		    throw new ServerStatusException(statusCode, "HTTP Request getResponseCode[" + statusCode + "]");
		}
		// In string mode an error status still returns a Response carrying the status and the
		// error body instead of throwing.
		if(isGzipContent){
		    inputStream = new GZIPInputStream(connection.getErrorStream());
		}else{
		    inputStream = connection.getErrorStream();
		}
		responseContent = IOUtils.inputStream2String(inputStream);
		response = new Response(statusCode, connection.getHeaderFields(), contentLength, responseContent);
	    }
	}catch(IOException e){
	    String message = e.getMessage();
	    if(message == null){
		message = "IO Error";
	    }
	    // Any IOException from connecting, writing or reading becomes code 2001, carrying its
	    // message or "IO Error" when the message is null.
	    throw new ServerStatusException(2001, message, e);
	}finally{
	    if(!isStream){	//流模式不在此处关闭inputStream！！！！
		IOUtils.close(inputStream);
	    }
	}
	return response;
    }
    
    public static HttpChannel getInstance(){
	return INSTANCE;
    }
    
    @Override
    public Response executeRequest(String url, String httpMethod, Map<String, String> params, Map<String, String> headers, Map<String, File> files) throws ServerStatusException {
	return internalExecuteRequest(false, url, httpMethod, params, headers, files);
    }

    @Override
    public Response executeRequestAsStream(String url, String httpMethod, Map<String, String> params, Map<String, String> headers, Map<String, File> files) throws ServerStatusException {
	return internalExecuteRequest(true, url, httpMethod, params, headers, files);
    }
    
    @Override
    public String getChannelName() {
	return mChannelName;
    }

    @Override
    public boolean isAvailable() {
	return true;
    }

    @Override
    public boolean isSupportDownloadStream() {
	return true;
    }

    @Override
    public AbsRequestChannel getDowngradeChannel(String url) {
	return this;		//默认的HttpChannel，当没有其他Channel可以处理的时候，返回这里
    }

    @Override
    public boolean isSupportUrl(String url) {
	return true;
    }

}
