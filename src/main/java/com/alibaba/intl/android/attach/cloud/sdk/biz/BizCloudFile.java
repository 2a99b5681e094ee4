package com.alibaba.intl.android.attach.cloud.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.attach.cloud.sdk.api.ApiCloudFile;
import com.alibaba.intl.android.attach.cloud.sdk.api.ApiCloudFile_ApiWorker;
import com.alibaba.intl.android.attach.pojo.CloudFileInfo;
import com.alibaba.intl.android.attach.pojo.CloudFileList;
import com.alibaba.intl.android.attach.pojo.CloudFileShareList;
import com.alibaba.intl.android.attach.pojo.SaveResult;
import com.alibaba.intl.android.network.exception.InvokeException;

/**
 * Wraps ApiCloudFile and attaches the current account's access token to every request.
 */
public class BizCloudFile {
    static private BizCloudFile sSingltone = null;
    private ApiCloudFile mApiCloudFile = new ApiCloudFile_ApiWorker();

    /**
     * Synchronized so that two threads making the first call at the same time cannot each create
     * an instance.
     */
    public synchronized static BizCloudFile getInstance() {
        if(null == sSingltone){
            sSingltone = new BizCloudFile();
        }
        return sSingltone;
    }

    /**
     * get cloudfile list from server
     * @param page
     * @param offset
     * @param keyword
     * @return the file list, or null if there is no response
     * @throws InvokeException
     */
    public CloudFileList getCloudFileList(int page, int offset,String keyword) throws InvokeException{
        String ticket = MemberInterface.getInstance().getCurrentAccountAccessToken();
        
        // Only a missing response yields null here. The body is read whatever the response code.
        OceanServerResponse<CloudFileList> cloudFileListResponse = mApiCloudFile.getCloudFileList(ticket, page, offset, keyword);

        if(cloudFileListResponse == null){
            return null;
        }

        return cloudFileListResponse.getBody(CloudFileList.class);
    }

    /**
     * send the filelist from server to user mobile as attachment
     * @param fileList
     * @return  CloudFileShareList filelist return to UI
     * @throws InvokeException
     */
    public CloudFileShareList sendCloudFiles(String fileList) throws InvokeException {
        String ticket = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse response = mApiCloudFile.sendCloudFiles(ticket, fileList);
        // Any code other than 200 is treated like no response, so callers must handle null on both
        // paths.
        if(null == response || response.responseCode != 200){
            return null;
        }
        return (CloudFileShareList) response.getBody(CloudFileShareList.class);
    }

    /**
     * get cloudfile request from server
     * @param filename
     * @return  CloudFileInfo file info from server
     * @throws InvokeException
     */
    public CloudFileInfo getCloudFileByName(String filename) throws InvokeException{
        String ticket = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse response = mApiCloudFile.getCloudFileByName(ticket, filename);

        // Same rule as sendCloudFiles: null unless the response exists and its code is 200.
        if(null == response || response.responseCode != 200){
            return null;
        }

        return (CloudFileInfo) response.getBody(CloudFileInfo.class);
    }

    /**
     * save cloudfile to server
     * @param filename file name on server
     * @return the save result, or null if there is no response
     * @throws InvokeException
     */
    public SaveResult saveCloudFileByName(String filename) throws InvokeException{
        String ticket = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse<SaveResult> response = mApiCloudFile.saveCloudFileByName(ticket, filename);

        // As with getCloudFileList, only a null response is rejected. The body is read without
        // checking the code.
        if(null == response){
            return null;
        }

        return response.getBody(SaveResult.class);
    }

}
