/*
 * Wraps the upload service's HTTP endpoints. It covers a GET that fetches an upload token for the
 * current session sid and a namespace, a single-shot upload POST, and four block-wise POSTs: init,
 * upload, complete and cancel. Every POST sends the given string map through HttpUtils.post
 * together with a multipart body that getMultipartEntity builds from fileMap. getMultipartEntity
 * routes each value through put and adds the "content" part last. The blockIndex handed to
 * MultipartBuilder.build is -1 for plain upload, complete and cancel, 0 for init, and the caller's
 * index for blockUpload.
 */
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.core.Config;
import com.alibaba.sdk.android.media.core.SidSessionService;
import com.alibaba.sdk.android.media.utils.ByteArrayEntity;
import com.alibaba.sdk.android.media.utils.HttpUtils;
import com.alibaba.sdk.android.media.utils.MultipartBuilder;
import com.alibaba.sdk.android.media.utils.NetworkResponse;
import com.alibaba.sdk.android.media.utils.ProgressListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class UploadHttpUtils
{
	/**
	 * Format template: the first %s receives the session sid and the second the namespace, both
	 * filled in by token().
	 */
	private static final String TOKNE = "/api/token/newUploadToken?type=UPLOAD_SID_SG&sid=%s&namespace=%s";
	private static final String UPLAOD = "/api/proxy/upload";
	private static final String BLOCK_INIT = "/api/proxy/blockInit";
	private static final String BLOCK_UPLOAD = "/api/proxy/blockUpload";
	private static final String BLOCK_COMPLETE = "/api/proxy/blockComplete";
	private static final String BLOCK_CANCEL = "/api/proxy/blockCancel";

	public static NetworkResponse blockCancel(HashMap<String,String> hashMap,HashMap<String,Object> fileMap) throws Exception
	{
		// Complete and cancel pass no listener and block index -1, like a non-block body.
		return HttpUtils.post(Config.UPLOAD_HOST + BLOCK_CANCEL, hashMap, getMultipartEntity(fileMap, null,-1));
	}

	public static NetworkResponse blockComplete(HashMap<String,String> hashMap,HashMap<String,Object> fileMap) throws Exception
	{
		return HttpUtils.post(Config.UPLOAD_HOST + BLOCK_COMPLETE, hashMap, getMultipartEntity(fileMap, null,-1));
	}

	public static NetworkResponse blockInit(HashMap<String,String> hashMap,HashMap<String,Object> fileMap, ProgressListener listener) throws Exception
	{
		return HttpUtils.post(Config.UPLOAD_HOST + BLOCK_INIT, hashMap, getMultipartEntity(fileMap, listener,0));
	}

	public static NetworkResponse blockUpload(HashMap<String,String> hashMap,HashMap<String,Object> fileMap, ProgressListener listener,int blockIndex) throws Exception
	{
		return HttpUtils.post(Config.UPLOAD_HOST + BLOCK_UPLOAD, hashMap, getMultipartEntity(fileMap, listener,blockIndex));

	}

	/**
	 * Adds every non-"content" entry first, in HashMap iteration order, then "content". If fileMap
	 * has no such key, put receives null and adds nothing.
	 */
	private static ByteArrayEntity getMultipartEntity(HashMap<String,Object> fileMap, ProgressListener listener,int blockIndex) throws Exception
	{
		MultipartBuilder multipartBuilder = new MultipartBuilder();
		for (Map.Entry<String, Object> entry : fileMap.entrySet()) {
			String key = entry.getKey();
			if(!"content".equals(key)) {
				put(multipartBuilder, key, entry.getValue());
			}
		}
		//必须content在最后
		put(multipartBuilder, "content", fileMap.get("content"));

		// The listener and block index are handed to the builder along with the parts; -1 is the
		// value used by calls that track no specific block.
		return multipartBuilder.build(listener,blockIndex);
	}

	/**
	 * Adds one part by runtime type: a File as a file part, a byte[] as a stream part whose file
	 * name is the key, and Long, Integer, Double or String as text via String.valueOf. Any other
	 * type, including null, is dropped without error; for example Integer 5 becomes the text part
	 * "5".
	 */
	public static void put(MultipartBuilder mb,String key,Object value)throws Exception
	{
		if(value instanceof File)
		{
			mb.addPart(key, (File)value);
		}else if(value instanceof byte[])
		{
			mb.addPart(key, key,new ByteArrayInputStream((byte[])value),null);
		}else if (value instanceof Long || value instanceof Integer || value instanceof Double || value instanceof String) {
			mb.addPart(key, String.valueOf(value));
		}
	}

	public static NetworkResponse token(String namespace, HashMap<String,String> hashMap) throws Exception
	{
		// The sid is read from SidSessionService at call time, so each token request uses whatever
		// session is current when it runs.
		return HttpUtils.get(String.format(Config.UPLOAD_HOST + TOKNE,SidSessionService.getSid(),namespace), hashMap);
	}

	public static NetworkResponse uploadFile(HashMap<String, String> hashMap, HashMap<String, Object> fileMap, ProgressListener listener) throws Exception
	{
		return HttpUtils.post(Config.UPLOAD_HOST + UPLAOD, hashMap, getMultipartEntity(fileMap, listener,-1));
	}
}
