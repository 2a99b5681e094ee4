/*
 * Implements the contact-service calls by building each Mtop request by hand and running it
 * synchronously through the inherited executeMtopRequest. Every method follows the same order:
 * build the wrapper with the API name, version and POST; attach the account id; add the named
 * fields; require login; switch off default parameters; then execute and read the reply as a
 * MtopResponseWrapper. An MtopException is printed and turned into a null return, so callers have
 * to treat null as a failed call. Names, versions and field names copy the annotations on
 * ApiNewContact and must stay in step with them.
 */
package com.alibaba.newcontact.sdk.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Declares no fields of its own, so the account is chosen per call through userId rather than held
 * by the worker.
 */
public class ApiNewContact_ApiWorker extends BaseApiWorker implements ApiNewContact{
    @Override
    public MtopResponseWrapper updateContactNew(String userId, String type, String contactList) {
        // The name and version must match the server API exactly. This method posts to the name
        // ending in contact.update, while updateContact below posts to the one ending in
        // contact.add.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.update","1.0", "POST");
        // Binds the request to the given account id, matching the MtopUserInfoAnno parameter on
        // the interface.
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("type", type);
        wrapper.addRequestParameters("contactList", contactList);
        // These two settings mirror needLogin = true and enableDefaultParams = false in the
        // interface annotation; every method here sets both.
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            // The reply is mapped onto MtopResponseWrapper and returned as-is, without any success
            // check in this class.
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            // The failure is only printed, so the null below is the caller's only signal.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper updateContact(String userId, String type, String contactList) {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.add","1.0", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("type", type);
        wrapper.addRequestParameters("contactList", contactList);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper addContact(String userId, String type, String contactList, String cId, String tokens) {
        // The token variant adds a conversation id and chat tokens alongside the type and contact
        // list used by the plain add and update calls.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.add.tokens","1.0", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("type", type);
        wrapper.addRequestParameters("contactList", contactList);
        wrapper.addRequestParameters("cId", cId);
        wrapper.addRequestParameters("chatTokens", tokens);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper deleteContact(String userId, String type, String contactList) {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.delete","1.0", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("type", type);
        wrapper.addRequestParameters("contactList", contactList);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper syncNewContact(String userId, Long startVersion) {
        // Sync calls carry only the account id and startVersion, which is added as the Long the
        // caller passed in.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.list.get","1.0", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("startVersion", startVersion);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper requestContactExtInfo(String userId, String aliIds, String cid, String chatTokens) {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.extInfo.get","1.0", "POST");
        wrapper.setUserInfo(userId);
        // The ids and the tokens each travel as one string, so any joining of several values is up
        // to the caller.
        wrapper.addRequestParameters("aliIds", aliIds);
        wrapper.addRequestParameters("cid", cid);
        wrapper.addRequestParameters("chatTokens", chatTokens);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper add2BlackList(String userId, String blackList) {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.black.add","1.0", "POST");
        wrapper.setUserInfo(userId);
        // The blacklist add and delete calls send the same blackList field, and only the API name
        // tells them apart.
        wrapper.addRequestParameters("blackList", blackList);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper removeFromBlackList(String userId, String blackList) {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.black.delete","1.0", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("blackList", blackList);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper syncBlackList(String userId, Long startVersion) {
        // Blacklist sync follows the same startVersion pattern as the contact list and group list
        // syncs.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.black.list.get","1.0", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("startVersion", startVersion);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper searchNetworkContacts(String userId, String search, int pageSize, int curPage, long startTime, long endTime) {
        // This search endpoint sits under a different API namespace from the other contact calls,
        // but it is built the same way.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.ganges.inquiry.contact.search","1.0", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("content", search);
        // Primitive arguments are boxed before being added as parameters. For example, pageSize 20
        // and currentPage 1 go out as Integer values, and startTime and endTime go out as Long
        // values.
        wrapper.addRequestParameters("pageSize", Integer.valueOf(pageSize));
        wrapper.addRequestParameters("currentPage", Integer.valueOf(curPage));
        wrapper.addRequestParameters("startTime", Long.valueOf(startTime));
        wrapper.addRequestParameters("endTime", Long.valueOf(endTime));
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper syncGroupList(String userId, Long startVersion) {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.group.list.get","1.0", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("startVersion", startVersion);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper addOrUpdateTag(String userId, String tagFeatureList) {
        // Add-or-update and delete both send the tagFeatureReqList field, and only the API name
        // differs.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.tag.feature.addOrUpdate","1.0", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("tagFeatureReqList", tagFeatureList);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper deleteTag(String userId, String tagFeatureList) {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.tag.feature.delete","1.0", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("tagFeatureReqList", tagFeatureList);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper syncTagList(String userId, String userRole) {
        // Version 1.1 here matches the annotation. Building this request with 1.0, like most of
        // the other calls, would target a different API version.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.tag.feature.query","1.1", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("userRole", userRole);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper syncTagRelationList(String userId, Long startVersion, String userRole) {
        // Relation sync sends startVersion together with userRole, both at version 1.1.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.tag.relation.list.get","1.1", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("startVersion", startVersion);
        wrapper.addRequestParameters("userRole", userRole);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopResponseWrapper editTagRelation(String userId, String tagObjType, String targetId, String tagRelReqList, String tagTypeList) {
        // Saving relations sends four string fields: the object type, the target id, the relation
        // request list and the tag type list.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.tag.relation.save","1.1", "POST");
        wrapper.setUserInfo(userId);
        wrapper.addRequestParameters("tagObjType", tagObjType);
        wrapper.addRequestParameters("targetId", targetId);
        wrapper.addRequestParameters("tagRelReqList", tagRelReqList);
        wrapper.addRequestParameters("tagTypeList", tagTypeList);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        try
        {
            MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
            return response;
        }
        catch (MtopException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
