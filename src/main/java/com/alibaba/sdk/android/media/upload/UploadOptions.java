/*
 * Immutable per-upload settings created through Builder: resume recording, md5 checking, a tag, a
 * block size and three caller-supplied maps. These are copied from the builder by reference at
 * build time. Policy-related Builder calls (aliases, dir, limitSize, callBackRequest,
 * persistentOps, policyMap) are forwarded to an embedded UploadPolicy.Builder instead of being
 * stored here. The built options keep a reference to the builder, so that policy builder remains
 * reachable after build. Defaults are md5 checking on, recording off and block size
 * Config.UPLOAD_BLOCK_DEF_SIZE.
 */
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.core.Config;

import java.util.HashMap;

/**
 * 上传的选项
 */
public final class UploadOptions
{
	private UploadOptions(Builder builder)
	{
		this.needRecorder = builder.needRecorder;
		this.checkMd5 = builder.checkMd5;
		this.tag = builder.tag;
		this.blockSize = builder.blockSize;
		this.metaMap = builder.metaMap;
		this.varMap = builder.varMap;
		this.extendMap = builder.extendMap;
		// Through this reference the policyBuilder stays reachable, holding the policy settings
		// that are not copied into the fields here.
		this.builder = builder;
	}
	/**
	 * 是否需要启用断点续传,默认为false;
	 */
	final boolean needRecorder;

	/**
	 * 验证md5,默认检查
	 */
	final boolean checkMd5;
	final String tag;

	/**
	 * 自定义模板变量
	 */
	final HashMap<String, String> varMap;

	/**
	 * 自定义元素
	 */
	final HashMap<String, String> metaMap;
	final HashMap<String, Object> extendMap;

	final Builder builder;
	/**
	 * 块大小
	 */
	final int blockSize;
	
	/**
	 * 适用于不想传递上传文件的option的情景。
	 */
	public static UploadOptions createSimple()
	{
		// Yields all defaults: md5 checking on, no recorder, the default block size, and a null
		// tag and maps.
		return new UploadOptions.Builder().build();
	}

	/**
	 * 回调请求
	 *
	 */
	public static class CallBackRequest
	{
		/**
		 * Values are stored as given; the urls array is assigned, not copied, so later changes the
		 * caller makes to it are visible.
		 */
		public CallBackRequest(String[] urls, String host, String body, String bodyType)
		{
			super();
			this.urls = urls;
			this.host = host;
			this.body = body;
			this.bodyType = bodyType;
		}
		final String[] urls;
		/**
		 * 可选参数，指定发起callbackUrl的请求时，该值会被添加到请求的Host头部，用作访问URL的Host。
		 */
		final String host;
		/**
		 * 用来生成回调内容
		 */
		final String body;
		/**
		 * 表示返回的Content-Type
		 */
		final String bodyType;
	}

	public static class  Builder
	{
		private String tag;

		private boolean needRecorder;

		private boolean checkMd5 = true;

	/**
	 * 魔术变量
	 */
	private HashMap<String, String> varMap;

	/**
	 * 自定义元素
	 */
	private HashMap<String, String> metaMap;


	private int  blockSize = Config.UPLOAD_BLOCK_DEF_SIZE;

	private HashMap<String, Object> extendMap;

	/**
	 * Collects every policy-related setting made through this builder; namespace is never set from
	 * here.
	 */
	final UploadPolicy.Builder policyBuilder = new UploadPolicy.Builder();


	/**
	 * An alias is stored as the policy's name, not as a field of the options.
	 */
	public Builder aliases(String aliases)
	{
		policyBuilder.name(aliases);
		return this;
	}

	/**
	 * No range check is made; the value is stored exactly as given.
	 */
	public Builder blockSize(int blockSize)
	{
		this.blockSize = blockSize;
		return this;
	}

	public UploadOptions build()
	{
		// Maps are passed by reference, so editing them after build changes the built options too.
		return new UploadOptions(this);
	}

	/**
	 * 自定义回调请求
	 */
	public Builder callBackRequest(CallBackRequest callbackRequest)
	{
		policyBuilder.callBackRequest(callbackRequest);
		return this;
	}
	public Builder checkMd5sum(boolean checkMd5)
	{
		this.checkMd5 = checkMd5;
		return this;
	}
	public Builder customMetaMap(HashMap<String, String> metaMap)
	{
		this.metaMap = metaMap;
		return this;
	}

	public Builder customVariableMap(HashMap<String, String> varMap)
	{
		this.varMap = varMap;
		return this;
	}
	public Builder dir(String dir)
	{
		policyBuilder.dir(dir);
		return this;
	}
	public Builder extendMap(HashMap<String, Object> extendMap)
	{
		this.extendMap = extendMap;
		return this;
	}
	public Builder limitSize(long limitSize)
	{
		policyBuilder.limitSize(limitSize);
		return this;
	}
	public Builder needRecorder(boolean needRecorder)
	{
		this.needRecorder = needRecorder;
		return this;
	}

	public Builder persistentOps(String persistentOps)
	{
		policyBuilder.persistentOps(persistentOps );
		return this;
	}

	public Builder policyMap(HashMap<String, Object> policyMap)
	{
		policyBuilder.policyMap(policyMap);
		return this;
	}

	public Builder tag(String tag)
	{
		this.tag = tag;
		return this;
	}
	}
}
