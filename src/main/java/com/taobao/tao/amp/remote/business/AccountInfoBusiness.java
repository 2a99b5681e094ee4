/*
 * Issues account lookups against two MTOP APIs: a follow-account request keyed by nick or user id,
 * and a batch user-info request keyed by id lists. Every method builds a request, tags it through
 * AmpSdkUtil.withBizId and fills in the target and channel. It then either blocks and returns
 * parsed response data, or starts the request on a RemoteBusiness with the caller's listener and
 * returns at once. The single lookups also commit a tracking event first. No state is shared
 * between calls except the log tag.
 */
package com.taobao.tao.amp.remote.business;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickRequest;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponse;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;
import com.taobao.tao.amp.remote.mtop.getbatchuserinfo.MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest;
import com.taobao.tao.amp.remote.mtop.getbatchuserinfo.MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse;
import com.taobao.tao.amp.remote.mtop.getbatchuserinfo.MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTracker;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

public class AccountInfoBusiness {
    private String TAG = "amp_sdk:AccountInfoBusiness";

    static {
        ReportUtil.reportClassLoad(1537852746);
    }

    /*******************************************************************************************
     * 根据昵称
     *******************************************************************************************/
    public MtopCybertronFollowAccountByNickResponseData getContactsInfoByNick(String nick, Constants.ChannelType channelType, String cookie) {
        // Blocking lookup by nick. The nick is both the tracked property and the request target.
        // The channel is set only when channelType is non-null; otherwise the setter is never
        // called. AmpSdkUtil.syncMtopRequest returns the parsed response data, which is passed
        // through unchanged.
        AmpLog.info(TAG, "getContactsInfoByNick:nick=", nick);
        Properties properties = new Properties();
        // Properties is a Hashtable and throws NullPointerException on null values, so a null nick
        // is tracked as an empty string, while the request still receives the original nick.
        properties.put("nick", nick != null ? nick : "");
        AmpTracker.commitEvent("getContactsInfoByNick", properties);

        MtopCybertronFollowAccountByNickRequest request = new MtopCybertronFollowAccountByNickRequest();
        AmpSdkUtil.withBizId(request);
        if (channelType != null) {
            request.setChannel(channelType.getNetValue());
        }
        request.setTargetNick(nick);
        MtopCybertronFollowAccountByNickResponseData responseData = AmpSdkUtil.syncMtopRequest(request, cookie, MtopCybertronFollowAccountByNickResponse.class, MtopCybertronFollowAccountByNickResponseData.class, true, null);
        return responseData;
    }


    /**
     * Same request as getContactsInfoByNick, but started asynchronously: the listener receives the
     * outcome later and nothing is returned.
     */
    public void getContactsInfoByNickAsync(String nick, Constants.ChannelType channelType, String cookie, IRemoteBaseListener listener) {
        AmpLog.info(TAG, "getContactsInfoByNick:nick=", nick);
        Properties properties = new Properties();
        properties.put("nick", nick != null ? nick : "");
        AmpTracker.commitEvent("getContactsInfoByNick", properties);

        MtopCybertronFollowAccountByNickRequest request = new MtopCybertronFollowAccountByNickRequest();
        AmpSdkUtil.withBizId(request);
        if (channelType != null) {
            request.setChannel(channelType.getNetValue());
        }
        request.setTargetNick(nick);
        RemoteBusiness business = AmpSdkUtil.buildRemoteBusiness(cookie, request).registeListener(listener);
        // The nick becomes the request context, which comes back as the last callback argument
        // (the batch send listener casts it back the same way), so concurrent lookups can be told
        // apart.
        business.reqContext(nick);
        business.startRequest(MtopCybertronFollowAccountByNickResponse.class);
    }

    /**
     * Same endpoint as the nick lookup, with the user id as target instead of a nick. No null
     * guard is needed for the tracking property, because the long is boxed to a non-null Long.
     */
    public MtopCybertronFollowAccountByNickResponseData getContactsInfoByUserId(long userId, Constants.ChannelType channelType, String cookie) {
        AmpLog.info(TAG, "getContactsInfoByUserId:userId=", userId);

        Properties properties = new Properties();
        properties.put("userId", userId);
        AmpTracker.commitEvent("getContactsInfoByUserId", properties);

        MtopCybertronFollowAccountByNickRequest request = new MtopCybertronFollowAccountByNickRequest();
        AmpSdkUtil.withBizId(request);
        request.setTargetUserId(userId);
        if (channelType != null) {
            request.setChannel(channelType.getNetValue());
        }
        MtopCybertronFollowAccountByNickResponseData responseData = AmpSdkUtil.syncMtopRequest(request, cookie, MtopCybertronFollowAccountByNickResponse.class, MtopCybertronFollowAccountByNickResponseData.class, true, null);
        return responseData;
    }

    /**
     * Asynchronous twin of getContactsInfoByUserId; the boxed userId is the request context, so
     * the listener can match each reply to its id.
     */
    public void getContactsInfoByUserIdAsync(long userId, Constants.ChannelType channelType, String cookie, IRemoteBaseListener listener) {
        AmpLog.info(TAG, "getContactsInfoByUserId:userId=", userId);

        Properties properties = new Properties();
        properties.put("userId", userId);
        AmpTracker.commitEvent("getContactsInfoByUserId", properties);

        MtopCybertronFollowAccountByNickRequest request = new MtopCybertronFollowAccountByNickRequest();
        AmpSdkUtil.withBizId(request);
        request.setTargetUserId(userId);
        if (channelType != null) {
            request.setChannel(channelType.getNetValue());
        }
        RemoteBusiness business = AmpSdkUtil.buildRemoteBusiness(cookie, request).registeListener(listener);
        business.reqContext(userId);
        business.startRequest(MtopCybertronFollowAccountByNickResponse.class);
    }

    /**
     * 根据用户Uids获取用户信息
     */
    public List<MtopCybertronFollowAccountByNickResponseData> getBatchAccountInfo(List<Long> userIdList, String cookieId) {
        // A null or empty id list returns null before any network call, the same null a failed
        // request yields below.
        if (userIdList == null || userIdList.size() == 0) {
            AmpLog.error(TAG, "getBatchAccountInfoBusiness:param error");
            return null;
        }

        AmpLog.info(TAG, "getBatchAccountInfoBusiness:uids=", userIdList);

        MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest request = new MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest();
        AmpSdkUtil.withBizId(request);
        request.setTargetUserIds(userIdList);
        RemoteBusiness business = AmpSdkUtil.buildRemoteBusiness(cookieId, request);
        // The batch request is sent as POST.
        business.reqMethod(mtopsdk.mtop.domain.MethodEnum.POST);
        MtopResponse response = business.syncRequest();
        // Three outcomes. A null or unsuccessful response gives null. A success whose parsed
        // response, data or result list is missing or empty gives a new empty list. Otherwise the
        // server's result list is returned.
        if (response != null && response.isApiSuccess()) {
            MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse cybertronResponse = (MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse) MtopConvert.jsonToOutputDO(response.getBytedata(), MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse.class);
            if (cybertronResponse != null && cybertronResponse.getData() != null) {
                // decrypt() runs on the parsed response before the data is taken, so the result
                // list is read only after it.
                cybertronResponse.decrypt();
                MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData data = cybertronResponse.getData();
                if (data.getResult() != null && data.getResult().size() > 0) {
                    return data.getResult();
                }
            }
            return new ArrayList<MtopCybertronFollowAccountByNickResponseData>();
        }
        return null;
    }


    /**
     * Unlike getBatchAccountInfo, this also sends nicks and an int channel, has no empty-input
     * guard and sets no request context.
     */
    public void getBatchAccountInfoAsync(List<Long> userIdList, List<String> nickList, int channelType, String cookieId, IRemoteBaseListener listener) {
        AmpLog.info(TAG, "getBatchAccountInfoBusiness:uids=", userIdList);

        MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest request = new MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest();
        AmpSdkUtil.withBizId(request);
        request.setTargetUserIds(userIdList);
        request.setTargetUserNicks(nickList);
        request.setChannel(channelType);
        RemoteBusiness business = AmpSdkUtil.buildRemoteBusiness(cookieId, request).registeListener(listener);
        business.reqMethod(mtopsdk.mtop.domain.MethodEnum.POST);
        business.startRequest(MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse.class);
    }
}
