/*
 * Carries out each ApiCloudFile call as a blocking, signed request. Every method builds a
 * QuakeRequest with its API name and the POST method, lets it add default parameters, and adds the
 * token and call arguments. It then sends the request synchronously through OceanSdk with a new
 * OceanApiSignature and parses the reply into an OceanServerResponse. The four methods follow this
 * same pattern and differ only in the API name and parameters.
 */
package com.alibaba.intl.android.attach.cloud.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.intl.android.attach.pojo.CloudFileInfo;
import com.alibaba.intl.android.attach.pojo.CloudFileList;
import com.alibaba.intl.android.attach.pojo.CloudFileShareList;
import com.alibaba.intl.android.attach.pojo.SaveResult;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class ApiCloudFile_ApiWorker extends BaseApiWorker implements  ApiCloudFile  {
	public OceanServerResponse<CloudFileList> getCloudFileList(String token,int startRow,int pageSize,String filterExtension) {
		// The constructor arguments match the annotation on ApiCloudFile: namespace "mobile", the
		// API name, and the POST method.
		QuakeRequest request=new QuakeRequest(true,0,"mobile","getCloudFileList","Post");
		// Makes the request add the SDK's default parameters alongside the ones below.
		request.setAutoAddDefaultParams(true);
		request.addParameters("access_token",token, "none");
		request.addParameters("startRow",startRow, "none");
		request.addParameters("pageSize",pageSize, "none");
		request.addParameters("filterExtension",filterExtension, "none");

		// Blocks the calling thread until the reply arrives.
		Response response=OceanSdk.syncRequestResponse(request,new OceanApiSignature(),"");
		// Stays null if parsing throws. The exception is only printed, so callers get null instead
		// of an exception and must check for it.
		OceanServerResponse resultResponse = null ;
        try {
            resultResponse = parseResponse(OceanServerResponse.class,response);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return resultResponse;

	}
	/**
	 * Same steps as getCloudFileList, with fileIds as the only parameter besides the token.
	 */
	public OceanServerResponse<CloudFileShareList> sendCloudFiles(String token,String fileIds) {
		QuakeRequest request=new QuakeRequest(true,0,"mobile","sendCloudFiles","Post");
		request.setAutoAddDefaultParams(true);
		request.addParameters("access_token",token, "none");
		request.addParameters("fileIds",fileIds, "none");

		Response response=OceanSdk.syncRequestResponse(request,new OceanApiSignature(),"");
		OceanServerResponse resultResponse = null ;
        try {
            resultResponse = parseResponse(OceanServerResponse.class,response);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return resultResponse;

	}
	/**
	 * Same pattern, sending the file name to look up one file.
	 */
	public OceanServerResponse<CloudFileInfo> getCloudFileByName(String token,String filename) {
		QuakeRequest request=new QuakeRequest(true,0,"mobile","getCloudFileByName","Post");
		request.setAutoAddDefaultParams(true);
		request.addParameters("access_token",token, "none");
		request.addParameters("filename",filename, "none");

		Response response=OceanSdk.syncRequestResponse(request,new OceanApiSignature(),"");
		OceanServerResponse resultResponse = null ;
        try {
            resultResponse = parseResponse(OceanServerResponse.class,response);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return resultResponse;

	}
	/**
	 * Same pattern, sending the file name under the save API name.
	 */
	public OceanServerResponse<SaveResult> saveCloudFileByName(String token,String filename) {
		QuakeRequest request=new QuakeRequest(true,0,"mobile","saveCloudFileByName","Post");
		request.setAutoAddDefaultParams(true);
		request.addParameters("access_token",token, "none");
		request.addParameters("filename",filename, "none");

		Response response=OceanSdk.syncRequestResponse(request,new OceanApiSignature(),"");
		OceanServerResponse resultResponse = null ;
        try {
            resultResponse = parseResponse(OceanServerResponse.class,response);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return resultResponse;

	}



}
