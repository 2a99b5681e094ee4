/*
 * Defines the shared entry points through which callers send GET and POST requests on a channel,
 * and the abstract hooks each concrete channel supplies to perform them. Each public final entry
 * method first asks isSupportUrl. When the URL is unsupported and getDowngradeChannel returns a
 * channel, the whole call is re-entered on that channel; otherwise it falls through to this
 * channel's executeRequest or executeRequestAsStream. The Request-based entries add default
 * headers through RequestExtrasManager first, so that call runs again on each downgrade hop. The
 * StatisticData overloads default to the plain forms, and handleChannelDowngrade lets a subclass
 * pass a failed request on.
 */
package com.alibaba.intl.android.network.channel;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.extras.RequestExtrasManager;
import com.alibaba.intl.android.network.statistic.StatisticData;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public abstract class AbsRequestChannel{
    
    public final Response get(String url, Map<String, String> params, Map<String, String> headers) throws ServerStatusException{
	// Only an unsupported URL looks for a downgrade; a null downgrade falls through, so this
	// channel still executes the request itself.
	if(!this.isSupportUrl(url)){
	    AbsRequestChannel channel = getDowngradeChannel(url);
	    if(channel != null){
		return channel.get(url, params, headers);
	    }
	}
	// GET and POST through these two methods carry no files; files travel only through request()
	// and requestStream().
	return executeRequest(url, Request.METHOD_GET, params, headers, null);
    }
    
    public final Response post(String url, Map<String, String> params, Map<String, String> headers) throws ServerStatusException{
	if(!this.isSupportUrl(url)){
	    AbsRequestChannel channel = getDowngradeChannel(url);
	    if(channel != null){
		return channel.post(url, params, headers);
	    }
	}
	return executeRequest(url, Request.METHOD_POST, params, headers, null);
    }
    
    public final Response request(Request request) throws ServerStatusException{
	if(request == null){
	    throw new IllegalArgumentException("request cannot be null!!!!");
	}
	RequestExtrasManager.addRequestDefaultHeaders(request);	//有必要的话，添加默认的headers
	String url = request.getUrl();
	// handleRequestRetry runs before the downgrade check, so each downgrade hop through request()
	// counts once more toward the retry limit.
	if(request.isRetryRequest()){
	    request.handleRequestRetry();	//执行重试策略
	}
	if(!this.isSupportUrl(url)){
	    AbsRequestChannel channel = getDowngradeChannel(url);
	    if(channel != null){
		return channel.request(request);
	    }
	}
	// The method is compared case-insensitively and anything else is sent as POST; e.g. "get" goes
	// as GET, while "PUT" or a null method goes as POST.
	if(Request.METHOD_GET.equalsIgnoreCase(request.getMethod())){
	    return executeRequest(request.getUrl(), Request.METHOD_GET, request.getParameters(), request.getHeaders(), request.getFiles());
	}
	return executeRequest(request.getUrl(), Request.METHOD_POST, request.getParameters(), request.getHeaders(), request.getFiles());
    }
    
    /**
     * Unlike request(), this stream path never touches the retry counter.
     */
    public final Response requestStream(Request request) throws IOException, ServerStatusException {
	if(request == null){
	    throw new IllegalArgumentException("request cannot be null!!!!");
	}
	RequestExtrasManager.addRequestDefaultHeaders(request);	//有必要的话，添加默认的headers
	String url = request.getUrl();
	if(!this.isSupportUrl(url)){
	    AbsRequestChannel channel = getDowngradeChannel(url);
	    if(channel != null){
		return channel.requestStream(request);
	    }
	}
	if(Request.METHOD_GET.equalsIgnoreCase(request.getMethod())){
	    return executeRequestAsStream(request.getUrl(), Request.METHOD_GET, request.getParameters(), request.getHeaders(), request.getFiles());
	}
	return executeRequestAsStream(request.getUrl(), Request.METHOD_POST, request.getParameters(), request.getHeaders(), request.getFiles());
    }
    
    /**
     * Integer division keeps only the hundreds digit: 204/100 is 2, so any 2xx passes, while 199
     * gives 1 and 304 gives 3.
     */
    public boolean isSuccessResponseCode(int code){
	return (code / 100) == 2;
    }
    
    /**
     * Implementations run the request on their transport with no URL or downgrade check; the entry
     * methods above do that before calling here.
     */
    public abstract Response executeRequest(String url, String httpMethod, Map<String, String> params, Map<String, String> headers, Map<String, File> files) throws ServerStatusException;
    /**
     * Stream form of executeRequest; the body is handed back unread for the caller to consume.
     */
    public abstract Response executeRequestAsStream(String url, String httpMethod, Map<String, String> params, Map<String, String> headers, Map<String, File> files) throws ServerStatusException;

    /**
     * The same request with its measures recorded in statisticData. A channel that keeps no
     * measures runs the plain form.
     */
    protected Response executeRequest(String url, String httpMethod, Map<String, String> params, Map<String, String> headers, Map<String, File> files, StatisticData statisticData) throws ServerStatusException {
	return executeRequest(url, httpMethod, params, headers, files);
    }

    protected Response executeRequestAsStream(String url, String httpMethod, Map<String, String> params, Map<String, String> headers, Map<String, File> files, StatisticData statisticData) throws ServerStatusException {
	return executeRequestAsStream(url, httpMethod, params, headers, files);
    }

    /**
     * Hands a request that failed here to this channel's downgrade channel, as a stream or as a
     * string. A channel that downgrades to itself (the HTTP fallback) runs it itself; with no
     * downgrade channel the pool's HTTP channel takes it.
     */
    protected Response handleChannelDowngrade(String url, String httpMethod, Map<String, String> params, Map<String, String> headers, Map<String, File> files, StatisticData statisticData, boolean isStream) throws ServerStatusException {
	AbsRequestChannel channel = getDowngradeChannel(url);
	if(channel == null){
	    channel = ChannelPool.getInstance().getHttpChannel();
	}
	// Calling the StatisticData overloads lets the receiving channel record into the same record
	// the failed attempt used.
	if(isStream){
	    return channel.executeRequestAsStream(url, httpMethod, params, headers, files, statisticData);
	}
	return channel.executeRequest(url, httpMethod, params, headers, files, statisticData);
    }

    /**
     * A fresh record for one request's measures.
     */
    protected static StatisticData newStatisticData(String url){
	StatisticData statisticData = new StatisticData();
	statisticData.requestUrl = url;
	return statisticData;
    }

    /**
     * 获取Channel的名字
     */
    public abstract String getChannelName();
    
    /**
     * ChannelPool picks the first registered channel for which this returns true.
     */
    public abstract boolean isAvailable();
    public abstract AbsRequestChannel getDowngradeChannel(String url);
    /**
     * A false result makes the entry methods look for a downgrade channel.
     */
    public abstract boolean isSupportUrl(String url);
    /**
     * ChannelPool picks a registered channel for streams only when this and isAvailable are both
     * true.
     */
    public abstract boolean isSupportDownloadStream();
}
