/*
 * Holds everything a channel needs to send one call: URL, method, headers, parameters and files.
 * It also keeps a separate URL and parameter set plus two opaque arguments for signing, and a
 * retry flag with its counter. Channels read it through getters. AbsRequestChannel.request calls
 * handleRequestRetry before sending when the retry flag is set. Requests built with only a URL
 * default to GET.
 */
package com.alibaba.intl.android.network.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Mutable request description. Setters store a given HashMap by reference and copy any other map;
 * a text map whose values are not all strings is copied with its values turned into text.
 */
public class Request{
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    
    /**
     * Shared by all requests. E.g. a retry request starts at count 0 and may retry; after one
     * handleRequestRetry the count is 1 and isRequestCanRetry returns false.
     */
    private static int MAX_RETRY = 1;	//最大重试次数
    
    private boolean isQuake;  
    private HashMap<String, String> mHeaders;
    private HashMap<String, String> mParameters;
    private HashMap<String, String> mOriginalParameters;
    private HashMap<String, String> mParameters4Signature;
    private HashMap<String, File> mFiles;
    private String mMethod;
    private String mUrl;
    private String mSignatureUrl;
    
    private Object signatureArg1;
    private Object signatureArg2;
    
    private boolean isRetryRequest = false;
    private int retryCounts = 0;
    
    public Request(String url){
	this(url, METHOD_GET);
    }
    
    public Request(String url, String method){
	mUrl = url;
	mMethod = method;
    }
    
    public void afterRequestSignature(Object arg1, Object arg2){
	this.signatureArg1 = arg1;
	this.signatureArg2 = arg2;
    }
    
    /**
     * Counts only when the retry flag is set; a plain request's count stays at 0.
     */
    public void handleRequestRetry(){
	if(!isRetryRequest){
	    return;
	}
	retryCounts += 1;
    }
    
    /**
     * A request not marked for retry is always allowed; the limit applies only to retry requests.
     */
    public boolean isRequestCanRetry(){
	if(isRetryRequest){
	    return retryCounts < MAX_RETRY;
	}else{
	    return true;
	}
    }
    
    /**
     * Getters return the stored maps themselves, so changes made through them reach the request.
     */
    public HashMap<String, File> getFiles() {
	return mFiles;
    }
    public HashMap<String, String> getHeaders() {
	return mHeaders;
    }
    public String getMethod() {
	return mMethod;
    }
    public HashMap<String, String> getOriginalParameters() {
	return mOriginalParameters;
    }
    public HashMap<String, String> getParameters() {
	return mParameters;
    }
    public HashMap<String, String> getParameters4Signature() {
	return mParameters4Signature;
    }
    public String getSignatureUrl() {
	return mSignatureUrl;
    }
    public String getUrl() {
	return mUrl;
    }
    public boolean isQuake() {
        return isQuake;
    }
    public boolean isRetryRequest() {
        return isRetryRequest;
    }
    /**
     * A HashMap argument is shared with the caller, so later changes the caller makes to it show
     * up in the request.
     */
    public void setFiles(Map<String, ? extends File> files) {
	this.mFiles = asHashMap(files);
    }
    public void setHeaders(Map<String, ?> headers) {
	this.mHeaders = asStringMap(headers);
    }
    public void setMethod(String method) {
	this.mMethod = method;
    }
    public void setOriginalParameters(Map<String, ?> originalParameters) {
	this.mOriginalParameters = asStringMap(originalParameters);
    }
    public void setParameters(Map<String, ?> parameters) {
	this.mParameters = asStringMap(parameters);
    }
    public void setParameters4Signature(Map<String, ?> parameters4Signature) {
	this.mParameters4Signature = asStringMap(parameters4Signature);
    }

    /**
     * A HashMap is kept by reference (its values are the texts to send); any other map is
     * copied into one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <V> HashMap<String, V> asHashMap(Map<String, ?> map) {
	if (map == null) {
	    return null;
	}
	// Any HashMap subclass, e.g. LinkedHashMap, also passes this check and is kept as is.
	if (map instanceof HashMap) {
	    return (HashMap) map;
	}
	return new HashMap(map);
    }

    private static HashMap<String, String> asStringMap(Map<String, ?> map) {
	if (map == null) {
	    return null;
	}
	boolean allStrings = true;
	for (Object value : map.values()) {
	    // Null values count as strings. E.g. {a:"1", b:null} is kept as is, while {a:"1", b:2}
	    // stops at b and is copied with b as "2".
	    if (value != null && !(value instanceof String)) {
		allStrings = false;
		break;
	    }
	}
	if (allStrings) {
	    return asHashMap(map);
	}
	HashMap<String, String> copy = new HashMap<String, String>();
	for (Map.Entry<String, ?> entry : map.entrySet()) {
	    Object value = entry.getValue();
	    // Null values stay null rather than becoming the text "null".
	    copy.put(entry.getKey(), value == null ? null : String.valueOf(value));
	}
	return copy;
    }
    public void setQuake(boolean isQuake) {
        this.isQuake = isQuake;
    }
    /**
     * Changing the flag leaves retryCounts as it was.
     */
    public void setRequestRetry(boolean isRetryRequest) {
        this.isRetryRequest = isRetryRequest;
    }
    public void setSignatureUrl(String signatureUrl) {
	this.mSignatureUrl = signatureUrl;
    }
    public void setUrl(String url) {
	this.mUrl = url;
    }

    @Override
    public String toString() {
	// Signature fields and flags are left out of the text; maps are printed whole.
	return "Request{" +
		"mUrl='" + mUrl + '\'' +
		", mMethod='" + mMethod + '\'' +
		", mHeaders=" + mHeaders +
		", mParameters=" + mParameters +
		", mOriginalParameters=" + mOriginalParameters +
		", mFiles=" + mFiles +
		'}';
    }
}
