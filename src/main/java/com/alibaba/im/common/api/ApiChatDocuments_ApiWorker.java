/*
 * Turns each ApiChatDocuments call into a request wrapper and runs it through the base worker's
 * executeMtopRequest, reading the answer as MtopResponseWrapper. Every method takes the same steps
 * in the same order: build with api name, version and POST; set user info when the call has one;
 * add each argument under its key; require login; switch default parameters off; then execute. The
 * class holds no fields, so each call builds a new wrapper and calls share no state here.
 */
package com.alibaba.im.common.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Builds each ApiChatDocuments request from the api name, version, method, login flag and
 * parameter keys that the annotations on ApiChatDocuments give.
 */
public class ApiChatDocuments_ApiWorker extends BaseApiWorker implements ApiChatDocuments {

    /**
     * The literals here must equal the annotation on ApiChatDocuments.batchForwardWithGroup. An
     * MtopException from executeMtopRequest is not caught and goes to the caller, as in every
     * method of this class.
     */
    @Override
    public MtopResponseWrapper batchForwardWithGroup(String userInfo, String nodeInfos, String scene, String params) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.batchForwardFileNew", "2.0", "POST");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("nodeInfos", nodeInfos);
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("params", params);
        wrapper.setNeedLogin(true);
        // Set false to match enableDefaultParams = false on the interface method; every method in
        // this class does the same.
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper buildFileRelationWithGroup(String userInfo, String node, String scene, String params) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.buildSendFileRelation", "2.0", "POST");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("node", node);
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("params", params);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getChatFileList(String userInfo, String appKey, String scene, String pageQuery, String params) throws MtopException {
        // The argument appKey goes in under the lowercase key "appkey", as the interface's
        // _HTTP_PARAM declares. Writing "appKey" here would send a different key.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.queryChatFileListNew", "2.0", "POST");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("appkey", appKey);
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("pageQuery", pageQuery);
        wrapper.addRequestParameters("params", params);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getFileDetail(String userInfo, String nodeInfo, String authType) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.getFileDetail", "1.0", "POST");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("nodeInfo", nodeInfo);
        wrapper.addRequestParameters("authType", authType);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Unlike every other method here, this one gives the wrapper no user info, because the
     * interface method takes none.
     */
    @Override
    public MtopResponseWrapper openPersonCloudDisk(String appKey, String pageQuery) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.queryPersonCloudFileList", "1.0", "POST");
        wrapper.addRequestParameters("appkey", appKey);
        wrapper.addRequestParameters("pageQuery", pageQuery);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper prepareSendFileWithGroup(String userInfo, String fileName, String scene, String passThrough) throws MtopException {
        // Version "3.0" here, against "2.0" or "1.0" elsewhere in this class. A mismatch with the
        // interface annotation would make the two describe different requests.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.newPrepareSendFile", "3.0", "POST");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("fileName", fileName);
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("passThrough", passThrough);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper saveToPersonCloudDisk(String userInfo, String appKey, String nodeInfo) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.saveToPersonCloudDisk", "1.0", "POST");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("appkey", appKey);
        wrapper.addRequestParameters("nodeInfo", nodeInfo);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }
}
