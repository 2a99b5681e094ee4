/*
 * Extends BaseBusiness for classes that send remote requests: it adds a base URL read from
 * SDKConfig, a listener slot, request status and mode enums, holder classes for request data, and
 * cancel and retry hooks that do nothing here.
 */
package com.taobao.business;

import android.app.Application;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.common.SDKConfig;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * BaseRemoteBusiness
 * business中转发请求时继承此类
 * 
 */
public class BaseRemoteBusiness extends BaseBusiness {
	
	public static final int REQ_TYPE_INVALID = -1;
	public static final int MSG_RQS_ARRIVED = 0;
	
	/**
	 * Read when each instance is constructed, after the BaseBusiness constructor has run, so a
	 * later change to the global URL does not reach existing instances.
	 */
	protected String BASE_URL = SDKConfig.getInstance().getGlobalBaseUrl();
	protected IRemoteBusinessRequestListener mRequestListener;
	
	static {
		ReportUtil.by(-1931459565);
	}
	
	/**
	 * 设置listener
	 * @param requestListener
	 */
	public void setRemoteBusinessRequestListener(IRemoteBusinessRequestListener requestListener){
		mRequestListener = requestListener;
	}
	
	public BaseRemoteBusiness(Application application){
		super(application);
	}
	 
	/**
	 * 父类的销毁方法
	 */
	public void destroy(){
		// The listener is cleared before the parent drops the Application and handler.
		mRequestListener = null;
		super.destroy();
	}
	
	public static enum RequestStatus{
		REQUESTING, FINISHED
	}
	
	/**
	 * An inner, non-static class, so each wrapper also holds a reference to its enclosing business
	 * object.
	 */
	protected class MessageWrapper{
		public Object ap;
		/*ApiID*/
		public ApiID apiId;
		/*request type*/
		public int requestType;
		/*context*/
		public Object context;
		public ApiResult apiResult;

		static {
			ReportUtil.by(-1925986467);
		}

		public MessageWrapper(Object ap, final ApiID apiId, int requestType, Object context,
				final ApiResult apiResult) {
			this.ap = ap;
			this.apiId = apiId;
			this.requestType = requestType;
			this.context = context;
			this.apiResult = apiResult;
		}
	}
	
	/**
	 * The same request fields as MessageWrapper minus the result, with no constructor, so fields
	 * are set one by one.
	 */
	protected class ApiContextWrapper{
		public Object ap;
		/*ApiID*/
		public ApiID apiId;
		/*request type*/
		public int requestType;
		/*context*/
		public Object context;

		static {
			ReportUtil.by(1210783277);
		}
	}
	
	protected class ApiContextBatchWrapper{
		/*ApiID*/
		public ApiID apiId;
		/*request type*/
		public int requestType;
		/*context*/
		public Object context;
		/**
		 * Carries a list of listeners for a batch instead of a single result.
		 */
		public List<MultiTaskAsyncDataListener> listenerList;

		static {
			ReportUtil.by(-381751649);
		}
	}
	
	/**
	 * 请求启动模式
	 */
	public enum RequestMode{
		//串行
		SERIAL,
		//并行
		PARALLEL
	}
	
	/**
	 * 取消请求
	 * @param apiId
	 */
	public void cancelRequest(ApiID apiId) {}
	
	/**
	 * 重试请求
	 * @param apiId
	 */
	public void retryRequest(ApiID apiId) {}
}
