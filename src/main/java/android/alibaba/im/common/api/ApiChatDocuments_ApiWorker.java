/*
 * Implements ApiChatDocuments by turning each call into one POST request to a cloud-disk mtop API.
 * Each method fixes its own API name and version and adds its string arguments as request
 * parameters. It marks the request as needing login, sets appendDefaultParams to false, and runs
 * it through executeMtopRequest, inherited from BaseApiWorker, which maps the reply to
 * MtopResponseWrapper. The methods share no state and need no call order. Any MtopException is
 * printed and turned into a null return.
 */
package android.alibaba.im.common.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class ApiChatDocuments_ApiWorker extends BaseApiWorker implements ApiChatDocuments {
	
	@Override
	public MtopResponseWrapper batchForwardFile(String appKey, String nodeInfos, String scene, String params) {
		// The API name and version are passed together to build; the versions differ by endpoint,
		// being 2.0 here and 1.0 or 3.0 in other methods.
		MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.batchForwardFileNew", "2.0", "POST" );
		wrapper.addRequestParameters("appKey", appKey);
		wrapper.addRequestParameters("nodeInfos", nodeInfos);
		wrapper.addRequestParameters("scene", scene);
		wrapper.addRequestParameters("params", params);
		wrapper.setNeedLogin(true);
		// Every method in this class sets this flag to false, so only the parameters added above
		// go with the request, alongside login.
		wrapper.appendDefaultParams = false;
			
		try {
			// On success this returns whatever executeMtopRequest yields, which is typed as
			// MtopResponseWrapper.
			return executeMtopRequest( wrapper, MtopResponseWrapper.class );
		} catch ( MtopException e ) {
			e.printStackTrace();
			// The exception is only printed to standard error, so callers must treat a null
			// response as a failed request and cannot tell why it failed.
			return null;
		}		
	}
	
	@Override
	public MtopResponseWrapper getChatFileList(String appKey, String scene, String pageQuery, String params) {
		MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.queryChatFileListNew", "2.0", "POST" );
		// Here the parameter key is the lowercase appkey, unlike the appKey sent by
		// batchForwardFile.
		wrapper.addRequestParameters("appkey", appKey);
		wrapper.addRequestParameters("scene", scene);
		wrapper.addRequestParameters("pageQuery", pageQuery);
		wrapper.addRequestParameters("params", params);
		wrapper.setNeedLogin(true);
		wrapper.appendDefaultParams = false;
		
		try {
			return executeMtopRequest( wrapper, MtopResponseWrapper.class );
		} catch ( MtopException e ) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public MtopResponseWrapper openPersonCloudDisk(String appKey, String pageQuery) {
		// Pages through the personal cloud disk using only the caller's pageQuery string, with no
		// scene or params argument.
		MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.queryPersonCloudFileList", "1.0", "POST" );
		wrapper.addRequestParameters("appkey", appKey);
		wrapper.addRequestParameters("pageQuery", pageQuery);
		wrapper.setNeedLogin(true);
		wrapper.appendDefaultParams = false;
		
		try {
			return executeMtopRequest( wrapper, MtopResponseWrapper.class );
		} catch ( MtopException e ) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public MtopResponseWrapper saveToPersonCloudDisk(String appKey, String nodeInfo) {
		MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.saveToPersonCloudDisk", "1.0", "POST" );
		// Uses the lowercase appkey key, as do getChatFileList, openPersonCloudDisk and
		// getFileDetail.
		wrapper.addRequestParameters("appkey", appKey);
		wrapper.addRequestParameters("nodeInfo", nodeInfo);
		wrapper.setNeedLogin(true);
		wrapper.appendDefaultParams = false;
			
		try {
			return executeMtopRequest( wrapper, MtopResponseWrapper.class );
		} catch ( MtopException e ) {
			e.printStackTrace();
			return null;
		}		
	}
	
	@Override
	public MtopResponseWrapper getFileDetail(String appKey, String nodeInfo, String authType) {
		MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.getFileDetail", "1.0", "POST" );
		wrapper.addRequestParameters("appkey", appKey);
		wrapper.addRequestParameters("nodeInfo", nodeInfo);
		// authType is passed through unchanged alongside nodeInfo.
		wrapper.addRequestParameters("authType", authType);
		wrapper.setNeedLogin(true);
		wrapper.appendDefaultParams = false;
			
		try {
			return executeMtopRequest( wrapper, MtopResponseWrapper.class );
		} catch ( MtopException e ) {
			e.printStackTrace();
			return null;
		}		
	}
	
	@Override
	public MtopResponseWrapper prepareSendFile(String appKey, String fileName, String scene) {
		// Takes only a file name and scene, and is the only method here that calls version 3.0.
		MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.newPrepareSendFile", "3.0", "POST" );
		wrapper.addRequestParameters("appKey", appKey);
		wrapper.addRequestParameters("fileName", fileName);
		wrapper.addRequestParameters("scene", scene);
		wrapper.setNeedLogin(true);
		wrapper.appendDefaultParams = false;
			
		try {
			return executeMtopRequest( wrapper, MtopResponseWrapper.class );
		} catch ( MtopException e ) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public MtopResponseWrapper buildSendFileRelation(String appKey, String node, String scene, String params) {
		MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.buildSendFileRelation", "2.0", "POST" );
		// Sends appKey in camel case, like batchForwardFile and prepareSendFile.
		wrapper.addRequestParameters("appKey", appKey);
		wrapper.addRequestParameters("node", node);
		wrapper.addRequestParameters("scene", scene);
		wrapper.addRequestParameters("params", params);
		wrapper.setNeedLogin(true);
		wrapper.appendDefaultParams = false;
		
		try {
			return executeMtopRequest( wrapper, MtopResponseWrapper.class );
		} catch ( MtopException e ) {
			e.printStackTrace();
			return null;
		}		
	}
}
