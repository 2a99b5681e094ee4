/*
 * Wraps the business-friend remote calls as a process-wide singleton. Most methods read the
 * current account, build a nonce from its aliId and the current time, call the shared
 * ApiBusinessFriends worker and unpack the OceanServerResponse body. Id lists are serialized with
 * JsonMapper, or joined with commas for account lookups, before they are sent. Methods report
 * failure in different ways: false, null or a thrown MtopException. Callers must therefore check
 * each method's contract.
 */
package android.alibaba.businessfriends.sdk.biz;

import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.businessfriends.sdk.api.ApiBusinessFriends;
import android.alibaba.businessfriends.sdk.api.ApiBusinessFriends_ApiWorker;
import android.alibaba.businessfriends.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.businessfriends.sdk.pojo.NewRecommendConnectionList;
import android.alibaba.businessfriends.sdk.pojo.PullChangedRecords;
import android.alibaba.businessfriends.sdk.pojo.Tag;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.text.TextUtils;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BizBusinessFriends {
    /**
     * One worker instance is shared by all calls of the singleton, and every remote request in
     * this class goes through it.
     */
    private ApiBusinessFriends mApiBusinessFriends = new ApiBusinessFriends_ApiWorker();


    private BizBusinessFriends() {
    }

    /**
     * The holder class is initialized on the first call, and the JVM runs that initialization
     * once, so every caller gets the same instance.
     */
    public static BizBusinessFriends getInstance() {
        return BizBusinessFriends.SingletonHolder.INSTANCE;
    }


    // 把list合并到一个联系人
    public boolean mergeToContact(String mergeFrom, List<String> businessFriendIds) throws Exception {

        // Without a current account no nonce can be built, so the call is skipped and false is
        // returned.
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return false;
        } else {
            String nonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
            OceanServerResponse response = this.mApiBusinessFriends.mergeToContact(mergeFrom, JsonMapper.getJsonString(businessFriendIds), nonce);
            // The result is false unless the response arrived with responseCode 200; a missing
            // success field also counts as false.
            if (response != null && response.responseCode == 200) {
                Boolean body = (Boolean) response.getBody(Boolean.class, "success");
                return body != null ? body : false;
            } else {
                return false;
            }
        }
    }

    // 获取联系人的信息
    public ContactSupplementInfoList getIntlContactInfoFromServer(List<String> loginIds) throws MtopException, InvokeException {
        // A null or empty loginIds returns null without any request.
        if (loginIds != null && !loginIds.isEmpty()) {
            AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
            if (accountInfo == null) {
                return null;
            } else {
                String nonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());

                // Ids are comma-joined and fetched from row 0 with a page size of 10000, so one
                // call covers the list; for ["a", "b"] the loginId parameter is "a,b".
                MtopResponseWrapper response = this.mApiBusinessFriends.listAccountBaseInfo(TextUtils.join(",", loginIds), 0, 10000, nonce);
                // Each failure layer becomes an MtopException with its own message: a null
                // wrapper, a gateway failure carrying the ret code, a null parsed response, then a
                // non-200 code, where for example 500 gives ServerErrorCode500.
                if (response == null) {
                    throw new MtopException("MtopResponseIsNull");
                } else if (!response.isApiSuccess()) {
                    throw new MtopException(response.getRetCode());
                } else {
                    OceanServerResponse serverResponse = response.parseResponseDataAsObject(OceanServerResponse.class);
                    if (serverResponse == null) {
                        throw new MtopException("ServerResponseIsNull");
                    } else if (serverResponse.responseCode != 200) {
                        throw new MtopException("ServerErrorCode" + serverResponse.responseCode);
                    } else {
                        ContactSupplementInfoList responseBody = (ContactSupplementInfoList) serverResponse.getBody(ContactSupplementInfoList.class);
                        return responseBody;
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns false when no account is present or no response arrives; otherwise returns the
     * "success" field of the body.
     */
    public Boolean syncATMToServer(List<String> atmdel, List<String> atmadd) throws Exception {

        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return false;
        } else {
            String nonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
            OceanServerResponse result = this.mApiBusinessFriends.syncATMToServer(JsonMapper.getJsonString(atmdel), JsonMapper.getJsonString(atmadd), nonce);
            if (result == null) {
                return false;
            }
            // The responseCode is not checked on this path, so the success field is read from
            // whatever body arrived.
            return (Boolean) result.getBody(Boolean.class, "success");
        }
    }

    public NewRecommendConnectionList listNewConnections(int startRow, int pageSize) throws Exception {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return null;
        } else {
            String nonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());

            OceanServerResponse response = this.mApiBusinessFriends.listNewConnections(startRow, pageSize, nonce);
            // No response, or any code other than 200, yields null, the same as having no account.
            if (response != null && response.responseCode == 200) {
                NewRecommendConnectionList responseBody = (NewRecommendConnectionList) response.getBody(NewRecommendConnectionList.class);
                return responseBody;
            } else {
                return null;
            }
        }
    }

    public boolean deleteContactsInfo(String businessFriendId) throws Exception {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return false;
        } else {
            String nonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
            // The single id is wrapped in a one-element collection, so the server receives the
            // same list format that mergeToContact sends.
            OceanServerResponse response = this.mApiBusinessFriends.deleteFromContact(JsonMapper.getJsonString(Collections.singleton(businessFriendId)), nonce);
            if (response != null && response.responseCode == 200) {
                Boolean body = (Boolean) response.getBody(Boolean.class, "success");
                return body != null ? body : false;
            } else {
                return false;
            }
        }
    }

    public Boolean updateBaseInfo(String businessFriendId, String noteName, String tagKeys, String descriptio) throws Exception {

        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return null;
        } else {
            String nonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());

            OceanServerResponse<Boolean> response = this.mApiBusinessFriends.updateBaseInfo(businessFriendId, noteName, tagKeys, descriptio, nonce);
            // A missing response throws MtopException(-1, ""); no responseCode check follows, so
            // the success field is read from any body that arrived.
            if (response == null) {
                throw new MtopException(-1, "");
            } else {
                return response.getBody(Boolean.class, "success");
            }
        }
    }
    public List<ContactsTag> requestListTagInfo() throws Exception {

        // Tag info is read without an account or nonce, matching the needLogin = false annotation.
        OceanServerResponse response = this.mApiBusinessFriends.requestListTagInfo();
        if (response != null && response.responseCode == 200) {
            List<Tag> responseBody = (List)response.getListBody(Tag.class);
            // 按照权重排序
            Collections.sort(responseBody, (o1x, o2x) -> {
                if(null == o1x || null == o2x) {
                    return 0;
                }

                return o1x.weight - o2x.weight;

            });

            // Each Tag is copied into a ContactsTag in sorted order, so the returned list keeps
            // the weight order.
            List<ContactsTag> mContactsTags = new ArrayList<ContactsTag>(responseBody.size());
            for(Tag tag : responseBody) {
                ContactsTag contactsTag = new ContactsTag();
                contactsTag.setTagMcmsKey(tag.tagKey);
                contactsTag.setTagMcmsValue(tag.tagValue);
                contactsTag.setWeight(tag.weight);
                contactsTag.setTagType(tag.tagType);
                mContactsTags.add(contactsTag);
            }

            return mContactsTags;
        } else {
            // A null response throws code -1 with an empty message; otherwise the server's
            // responseCode and errorMsg are carried in the exception.
            throw new MtopException(response == null ? -1 : response.responseCode, response == null ? "" : response.errorMsg);
        }
    }

    // 只获取联系人的接口
    public PullChangedRecords businessFriendPullChangeRecrods(int dataVersion) throws Exception {
        MemberInterface memberInterface = MemberInterface.getInstance();
        AccountInfo info = memberInterface.getCurrentAccountInfo();
        // Unlike the other methods, this also requires hasAccountLogin, so an account that exists
        // but is not logged in yields null.
        if (info == null || !memberInterface.hasAccountLogin()) {
            return null;
        }

        String nonce = RandomUtil.getAopNonce(info.aliId, System.currentTimeMillis());

        // accsSyncType is fixed to CONTACTS and dataVersion is passed through as given; a missing
        // or non-200 response gives null.
        OceanServerResponse response = this.mApiBusinessFriends.businessFriendPullChangeRecrods(dataVersion, "CONTACTS", nonce);
        if (response != null && response.responseCode == 200) {
            PullChangedRecords responseBody = (PullChangedRecords)response.getBody(PullChangedRecords.class);
            return responseBody;
        } else {
            return null;
        }
    }


    /**
     * Holds the instance so it is created lazily, only when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static final BizBusinessFriends INSTANCE = new BizBusinessFriends();
    }
}
