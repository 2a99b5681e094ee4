/*
 * Describes the server-side upload policy and turns it into JSON, then into URL-safe Base64, for
 * the Key interface. getJson starts from the free-form policyMap, then writes namespace and name.
 * When set, it also writes sizeLimit, dir and the callback fields, so these fixed keys replace
 * same-named policyMap entries. getEncodedPolicy serializes that JSON, logs it and encodes it,
 * returning null when building the JSON failed. Builder collects the values and hands them
 * unchanged to the constructor.
 */
package com.alibaba.sdk.android.media.upload;

import android.util.Log;

import com.alibaba.sdk.android.media.utils.EncodeUtil;
import com.alibaba.sdk.android.media.utils.MediaLog;
import com.alibaba.sdk.android.media.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 上传策略
 */
public class UploadPolicy implements Key
{

	public final String namespace;

	public final String dir;

	public final String name;

	public final long limitSize;
	/**
	 * CallBackRequest urls
	 */
	public final UploadOptions.CallBackRequest callBackRequest;

	public final HashMap<String, Object> policyMap;
	/**
	 * persistentOps
	 */
	public final String persistentOps;

	public UploadPolicy(Builder builder)
	{
		this.namespace = builder.namespace;
		this.dir = builder.dir;
		this.name = builder.name;
		this.limitSize = builder.limitSize;
		this.callBackRequest = builder.callBackRequest;
		this.policyMap = builder.policyMap;
		this.persistentOps = builder.persistentOps;
	}
	@Override
	public String getEncodedPolicy()
	{
		JSONObject json = getJson();
		String encodedPolicy = null;
		// getJson returns null only when a put threw, and then no encoding is attempted.
		if(json!=null)
		{
			Log.e("tag", "**********" + json.toString());
			encodedPolicy = EncodeUtil.encodeWithURLSafeBase64(json.toString());
		}
		return encodedPolicy;
	}

	@Override
	public JSONObject getJson()
	{
		try {
			JSONObject json = new JSONObject();
			HashMap<String, Object> policyMap = this.policyMap;
			if (policyMap != null) {
				Set<Map.Entry<String, Object>> entrySet = policyMap.entrySet();
				for (Map.Entry<String, Object> entry : entrySet) {
					// Custom entries go in first, so the fixed keys written below overwrite any
					// duplicates.
					json.put(entry.getKey(), entry.getValue());
				}
			}
			// With org.json, putting a null value removes the key, so a null namespace or name
			// leaves that key absent.
			json.put("namespace", namespace);
			// Zero or a negative value means no limit, and sizeLimit is left out.
			if (limitSize > 0) {
				json.put("sizeLimit", limitSize);
			}
			if (!StringUtils.isBlank(dir)) {
				json.put("dir", dir);
			}
			json.put("name", name);
			if(callBackRequest!=null)
			{
				UploadOptions.CallBackRequest callBackRequest = this.callBackRequest;
				// Body, body type and host are written only when urls is non-null, even if every
				// url is blank.
				if(callBackRequest.urls!=null)
				{
					StringBuilder builder = new StringBuilder();
					for (String url : callBackRequest.urls) {
						if (!StringUtils.isBlank(url)) {
							// Blank urls are skipped; the rest are joined with ';' and the
							// trailing separator trimmed, so {"a", "", "b"} gives "a;b".
							builder.append(url).append(";");
						}
					}
					if (builder.length() > 0) {
						json.put("callbackUrl", builder.substring(0, builder.length() - 1));
					}
					if (!StringUtils.isBlank(callBackRequest.body)) {
						json.put("callbackBody", callBackRequest.body);
					}
					if (!StringUtils.isBlank(callBackRequest.bodyType)) {
						json.put("callbackBodyType", callBackRequest.bodyType);
					}
					if (!StringUtils.isBlank(callBackRequest.host)) {
						json.put("callbackHost", callBackRequest.host);
					}
				}
			}
			return json;
		}catch (Exception e) {
			// Any failure is logged, and the method falls through to return null.
			MediaLog.printStack(e);
		}
		return null;
	}

	public static class  Builder
	{
		private String namespace;
		private String dir;
		private String name;
		private long limitSize;
		private UploadOptions.CallBackRequest callBackRequest;
		private HashMap<String, Object> policyMap;
		private String persistentOps;

		public Builder dir(String dir)
		{
			this.dir = dir;
			if(!StringUtils.isBlank(dir))
			{
				if(dir.startsWith("/"))
				{

				}
			}
			return this;
		}

		public UploadPolicy build()
		{
			return new UploadPolicy(this);
		}
		/**
		 * 回调请求
		 */
		public Builder callBackRequest(UploadOptions.CallBackRequest callBackRequest)
		{
			this.callBackRequest = callBackRequest;
			return this;
		}
		public String getName ()
		{
			return name;
		}
		public Builder limitSize(long limitSize)
		{
			this.limitSize = limitSize;
			return this;
		}
		public Builder name(String name)
		{
			this.name = name;
			return this;
		}
		public Builder namespace(String namespace)
		{
			this.namespace = namespace;
			return this;
		}
		public Builder persistentOps(String persistentOps)
		{
			this.persistentOps = persistentOps;
			return this;
		}
		public Builder policyMap(HashMap<String, Object> policyMap)
		{
			this.policyMap = policyMap;
			return this;
		}
	}
}
