/*
 * Declares the contact-service remote calls as annotated methods. Each method annotation gives the
 * remote API name and version, requires a login and turns off default parameters, while the
 * parameter annotations name the request fields. ApiNewContact_ApiWorker implements these methods
 * by building the same requests by hand, so any change to a name, version or field here must be
 * repeated there. Every call takes the account id through MtopUserInfoAnno and returns a
 * MtopResponseWrapper, with list, tag and blacklist payloads passed as single strings. The tag
 * feature and tag relation calls use version 1.1, and the rest use 1.0.
 */
package com.alibaba.newcontact.sdk.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * Each method returns its response directly rather than through a callback, so a call holds its
 * caller until the request completes. In the worker, a failed request comes back as null.
 */
public interface ApiNewContact {
    /**
     * 更新联系人列表接口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.update",apiVersion = "1.0",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper updateContactNew(@MtopUserInfoAnno String userId, @_HTTP_PARAM("type")String type, @_HTTP_PARAM("contactList")String contactList);

    /**
     * 更新联系人列表接口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.add",apiVersion = "1.0",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper updateContact(@MtopUserInfoAnno String userId, @_HTTP_PARAM("type")String type, @_HTTP_PARAM("contactList")String contactList);


    /**
     * 增加联系人
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.add.tokens",apiVersion = "1.0",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper addContact(@MtopUserInfoAnno String userId,@_HTTP_PARAM("type") String type, @_HTTP_PARAM("contactList") String contactList,
                                          @_HTTP_PARAM("cId") String cId, @_HTTP_PARAM("chatTokens") String tokens);

    /**
     * 删除联系人
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.delete",apiVersion = "1.0",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper deleteContact(@MtopUserInfoAnno String userId,@_HTTP_PARAM("type") String type, @_HTTP_PARAM("contactList") String contactList);

    /**
     * 同步联系人列表接口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.list.get",apiVersion = "1.0",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper syncNewContact(@MtopUserInfoAnno String userId,@_HTTP_PARAM("startVersion") Long startVersion);

    /**
     * 获取联系人扩展信息接口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.extInfo.get",apiVersion = "1.0",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper requestContactExtInfo(@MtopUserInfoAnno String userId,@_HTTP_PARAM("aliIds")String aliIds,@_HTTP_PARAM("cid")String cid,@_HTTP_PARAM("chatTokens")String chatTokens);

    /**
     * 添加到黑名单
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.black.add", apiVersion = "1.0" , enableDefaultParams = false, needLogin = true)
    public MtopResponseWrapper add2BlackList(@MtopUserInfoAnno String userId,@_HTTP_PARAM("blackList")String blackList);

    /**
     * 从黑名单中删除
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.black.delete", apiVersion = "1.0" , enableDefaultParams = false, needLogin = true)
    public MtopResponseWrapper removeFromBlackList(@MtopUserInfoAnno String userId,@_HTTP_PARAM("blackList")String blackList);


    /**
     * 同步黑名单
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.black.list.get", apiVersion = "1.0" , enableDefaultParams = false, needLogin = true)
    public MtopResponseWrapper syncBlackList(@MtopUserInfoAnno String userId,@_HTTP_PARAM("startVersion") Long startVersion);

    /**
     * 查询Chat用户列表
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.ganges.inquiry.contact.search",apiVersion = "1.0",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper searchNetworkContacts(@MtopUserInfoAnno String userId, @_HTTP_PARAM("content") String search,
                                                     @_HTTP_PARAM("pageSize") int pageSize, @_HTTP_PARAM("currentPage") int curPage,
                                                     @_HTTP_PARAM("startTime") long startTime, @_HTTP_PARAM("endTime") long endTime);

    /**
     * 获取分组列表接口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.group.list.get",apiVersion = "1.0",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper syncGroupList(@MtopUserInfoAnno String userId, @_HTTP_PARAM("startVersion") Long startVersion);

    /**
     * 添加或者修改标签
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.tag.feature.addOrUpdate",apiVersion = "1.0",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper addOrUpdateTag(@MtopUserInfoAnno String userId, @_HTTP_PARAM("tagFeatureReqList") String tagFeatureList);

    /**
     * 删除标签
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.tag.feature.delete",apiVersion = "1.0",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper deleteTag(@MtopUserInfoAnno String userId, @_HTTP_PARAM("tagFeatureReqList") String tagFeatureList);

    /**
     * 同步标签列表
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.tag.feature.query",apiVersion = "1.1",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper syncTagList(@MtopUserInfoAnno String userId, @_HTTP_PARAM("userRole") String userRole);

    /**
     * 拉取标签关系
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.tag.relation.list.get",apiVersion = "1.1",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper syncTagRelationList(@MtopUserInfoAnno String userId, @_HTTP_PARAM("startVersion") Long startVersion, @_HTTP_PARAM("userRole") String userRole);

    /**
     * 修改标签关系
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.tag.relation.save",apiVersion = "1.1",enableDefaultParams = false,needLogin = true)
    public MtopResponseWrapper editTagRelation(@MtopUserInfoAnno String userId, @_HTTP_PARAM("tagObjType") String tagObjType,
                                               @_HTTP_PARAM("targetId") String targetId, @_HTTP_PARAM("tagRelReqList") String tagRelReqList,
                                               @_HTTP_PARAM("tagTypeList") String tagTypeList);
}
