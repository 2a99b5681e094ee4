/*
 * Fetches list pages through a blocking MTOP call with a cache in front. getRemoteData builds a
 * cache key for each page, from the caller's ApiProperty or from mTempKeyIndex. syncConnect looks
 * that key up in ApiCache and parses any cached bytes. On a miss it sends the request through
 * sendMtopSyncRequest, and it writes back only results whose errorCode equals "SUCCESS". Keys
 * generated without a caller property are recorded in tempCacheKey after a PageDataObject result,
 * whether or not that result was cached.
 */
package android.taobao.datalogic.mtop;

import android.app.Application;
import android.taobao.apirequest.ApiCache;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.apirequest.MTaoApiRequest;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.datalogic.ListDataSourceImpl;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopListDataSourceImpl extends ListDataSourceImpl {

	static {
		ReportUtil.by(1782130294);
	}

	public MtopListDataSourceImpl(MTOPListConnectorHelper ch, Application context, ApiProperty apiproperty){
		super(ch, context, apiproperty);
	}
	
	public MtopListDataSourceImpl(MTOPListConnectorHelper ch, int index, Application context, ApiProperty apiproperty){
		super(ch, index, context, apiproperty);
	}

	@Override
	protected Object getRemoteData(Parameter parameter) {
		helper.setParam(parameter);
		// A fresh property is used on every call, so isPost and expireTime come from a new
		// ApiProperty rather than from apiProperty; only the cache settings are copied across.
		ApiProperty property = new ApiProperty();
		String extTempKey = null;
		if (parameter != null) {
			if (apiProperty != null) {
				// The key is the caller's key plus the page, e.g. key "shop" and parameter text
				// "p=2" give "shop page:p=2", so each page is cached separately.
				extTempKey = apiProperty.getCacheKey() + " page:"
						+ parameter.toString();
				property.setCacheKey(extTempKey);
				property.setCachePolicy(apiProperty.getCachePolicy());
				property.setCacheStoragePolicy(apiProperty
						.getCacheStoragePolicy());
			}else {
				// Without a caller property, the key combines mTempKeyIndex with the page, and
				// cache policy 8 and storage policy 2 are fixed.
				extTempKey = "listTempKey:index=" + mTempKeyIndex
						+ " page:" + parameter.toString();
				property.setCacheKey(extTempKey);
				property.setCachePolicy(8);
				property.setCacheStoragePolicy(2);
			}
		}
		Object result = syncConnect(helper, property);

		// The exact class is compared, so a PageDataObject subclass is returned here too, without
		// its key being recorded.
		if (result == null || result.getClass() != PageDataObject.class) {
			return result;
		}

		// Only generated keys are tracked, and only when a PageDataObject came back, even if it
		// was not written to the cache.
		if (extTempKey != null && apiProperty == null) {
			tempCacheKey.add(extTempKey);
		}
		return result;
	}

	private Object syncConnect(MTOPListConnectorHelper ch, ApiProperty property){
		TaoLog.Logv("TaoSdk.ApiRequest", " syncConnect(MTOPListConnectorHelper ch");
		if(property == null){
			property=new ApiProperty();
		}
		
		Object cache = ApiCache.getInstance().getCacheData(property.getCacheKey(), property.getCachePolicy(), property.getCacheStoragePolicy());
		ApiResult ar = null;
		Object o = null;
		if(cache != null){
			TaoLog.Logi("ApiCache", "Get ApiCache successd! cacheKey = \"" + property.getCacheKey() + "\"");
			// The cached value is cast to byte[], the form setCacheData stores below.
			o = ch.syncPaser((byte[])cache);
		} else {
			// This passes this.helper rather than ch; both refer to the same helper when called
			// from getRemoteData.
			ar = sendMtopSyncRequest(this.helper, property);
			if (!ar.isSuccess()) {
				// On failure the real response bytes are parsed, so the helper sees any error
				// body, and nothing is cached.
				o = ch.syncPaser(ar.bytedata);
				ar.bytedata = null;
				if (o != null && o instanceof PageDataObject) {
					PageDataObject pageData = (PageDataObject) o;
					if(ar.is41XResult() || ar.isApiLockedResult()){
						pageData.errorCode = "" + ar.getResultCode();
						pageData.errStr = ar.getErrDescription();
					}
				}
				return o;
			}
			o = ch.syncPaser(ar.bytedata);
			// This throws ClassCastException if the helper parses a success into a type that is
			// not a PageDataObject.
			PageDataObject bundleObject = (PageDataObject)o;
			
			// 只缓存成功的结果
			if(bundleObject != null && TextUtils.equals(bundleObject.errorCode,"SUCCESS")){
				if(property.getCacheKey() != null){
					// The raw bytes are kept on the result object as well as being stored in the
					// cache.
					bundleObject.result.bytedata = ar.bytedata;
					// 缓存时间取api缓存和业务方法设置的时间的最小值
					int cacheTime = ar.expireTime < property.expireTime ? ar.expireTime : property.expireTime;
					// For example, an expireTime of 300 on the response and 60 on the property
					// caches the entry for 60.
					ApiCache.getInstance().setCacheData(property.getCacheKey(), bundleObject.result.bytedata, property.getCachePolicy(), property.getCacheStoragePolicy(), cacheTime);
				}
			}
			
			// 释放响应数据
			ar.bytedata = null;
		}
		
		return o;
	}
	
	/**
	 * 同步连接
	 * @param ch
	 * @param property
	 * @return
	 */
	private ApiResult sendMtopSyncRequest(MTOPListConnectorHelper ch,ApiProperty property) {
		ApiResult ar = new ApiResult();

		MtopRequest mtopRequest = new MtopRequest();
		// preProcess supplies the MTaoApiRequest whose params map provides api, v and data below.
		MTaoApiRequest request = ch.preProcess();
		
		request.setConvertor(ch.mConvertor);
		// 接口参数里有二进制参数，需要做处理
		if (request.dataParams != null && request.dataParams.size() > 0) {
			request.processDataParam();
		}
		
		String api = null, v = null, data = null;
		// POST is chosen by the per-call property built in getRemoteData, not by the caller's
		// apiProperty.
		boolean isPost = property.isPost(); 
		boolean isOriginalJson = false;
		
        boolean isMachineCheck = ch.isMachineCheck();
        
        if (request.params != null){
        	api = request.params.get("api");
        	v = request.params.get("v");
        	data = request.params.get("data");
        	if(StringUtils.isNotBlank(request.params.get("ecode"))) {
        		mtopRequest.setNeedEcode(true);
        	}
        	if (StringUtils.isNotBlank(request.params.get("type"))) {
	            isOriginalJson = true;
	        }
        
        }
        
        mtopRequest.setApiName(api);
        mtopRequest.setVersion(v);
        mtopRequest.setData(data);
        
        
        // Sent with the global context and global ttid from SDKConfig.
        MtopBuilder mtopBuilder = Mtop.instance(SDKConfig.getInstance().getGlobalContext()).build(mtopRequest,SDKConfig.getInstance().getGlobalTtid());
        if (isOriginalJson) {
        	mtopBuilder.setJsonType(mtopsdk.mtop.domain.JsonTypeEnum.ORIGINALJSON);
        }
        
        if(isPost){
        	mtopBuilder.reqMethod(MethodEnum.POST);
        }
        
        if (isMachineCheck) {
        	mtopBuilder.useWua();
        }
        
        // Blocks until the response arrives; only the bytes and the response code reach the
        // ApiResult.
        MtopResponse mtopResponse = mtopBuilder.syncRequest();
        
        ar.setBytedata(mtopResponse.getBytedata());
        ar.setResultCode(mtopResponse.getResponseCode());
		return ar;
	}
}
