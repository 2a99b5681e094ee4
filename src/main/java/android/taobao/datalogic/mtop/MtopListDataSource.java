/*
 * Fetches one page of list data through the MTOP SDK with a blocking call and hands the response
 * bytes to the connector helper for parsing. getRemoteData stores the paging parameter on the
 * inherited helper. syncConnect then calls sendMtopSyncRequest, which copies api, v and data from
 * the helper's prepared request into an MtopRequest and sends it. On failure the helper parses an
 * empty byte array instead of the response. For 41X or API-locked results, the result code and
 * error description are copied onto the returned PageDataObject. The helper must be an
 * MTOPConnectorHelper, because sendMtopSyncRequest casts it.
 */
package android.taobao.datalogic.mtop;

import android.app.Application;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.MTaoApiRequest;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.datalogic.ListDataSource;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopListDataSource extends ListDataSource{

	static {
		ReportUtil.by(704830262);
	}
	
	public MtopListDataSource(DLConnectorHelper ch, Application context){
		super(ch, context);
	}
	
	public MtopListDataSource(DLConnectorHelper ch, int index, Application context){
		super(ch, index, context);
	}

	@Override
	protected Object getRemoteData(Parameter parameter) {
		// The helper is the same object sendMtopSyncRequest prepares the request from, so the page
		// parameter is stored on it first.
		helper.setParam(parameter);
		Object o = syncConnect(helper, getProperty());
		return o;
	}
	
	private Object syncConnect(DLConnectorHelper ch, ApiProperty property){
		TaoLog.Logv("TaoSdk.ApiRequest", " syncConnect(ConnectorHelper ch");
		
		// A null property is replaced here, so the null check inside sendMtopSyncRequest is never
		// reached on this path.
		ApiResult ar = sendMtopSyncRequest(ch, (property == null ? new ApiProperty() : property));
		if (!ar.isSuccess()) {
			// On a failed request the response bytes are ignored: the helper parses an empty
			// array, and whatever it returns is passed back.
			Object dataResult = ch.syncPaser(new byte[0]);

			if (dataResult != null && dataResult instanceof PageDataObject) {
				PageDataObject pageData = (PageDataObject) dataResult;
				// Only 41X and API-locked failures get their code and description copied; the int
				// code becomes text through string concatenation. Other failures return the parsed
				// object unchanged.
				if(ar.is41XResult() || ar.isApiLockedResult()){
					pageData.errorCode = "" + ar.getResultCode();
					pageData.errStr = ar.getErrDescription();
				}
			}
			return dataResult;
		}

		Object o = ch.syncPaser(ar.bytedata);
		// Dropping the reference lets the response bytes be collected once they are parsed.
		ar.bytedata = null;
		return o;
	}
	
	/**
	 * 同步连接
	 * @param ch
	 * @param property
	 * @return
	 */
	private ApiResult sendMtopSyncRequest(DLConnectorHelper ch,ApiProperty property) {
		if(property == null){
			property=new ApiProperty();
		}
		// A helper of any other DLConnectorHelper type fails here with ClassCastException.
		MTOPConnectorHelper mch = (MTOPConnectorHelper)ch;
		ApiResult ar = new ApiResult();

		MtopRequest mtopRequest = new MtopRequest();
		MTaoApiRequest request = mch.preProcess();
		
		request.setConvertor(mch.mConvertor);
		// 接口参数里有二进制参数，需要做处理
		if (request.dataParams != null && request.dataParams.size() > 0) {
			request.processDataParam();
		}
		
		String api = null, v = null, data = null;
		boolean isPost = property.isPost(); 
		boolean isOriginalJson = false;
		
        boolean isMachineCheck = mch.isMachineCheck();
        
        // With no params, the API name, version and data stay null and are still set on the
        // MtopRequest.
        if (request.params != null){
        	api = request.params.get("api");
        	v = request.params.get("v");
        	data = request.params.get("data");
        	// Only presence matters: any non-blank ecode or type value turns its flag on, and the
        	// value itself is not used.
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
        
        
        // Builds the request with the global context and global ttid from SDKConfig.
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
        
        // Blocks the calling thread until the response arrives; only the body bytes and the
        // response code are carried into the ApiResult.
        MtopResponse mtopResponse = mtopBuilder.syncRequest();
        
        ar.setBytedata(mtopResponse.getBytedata());
        ar.setResultCode(mtopResponse.getResponseCode());
		return ar;
	}

}
