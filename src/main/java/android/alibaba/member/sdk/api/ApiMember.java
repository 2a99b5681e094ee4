package android.alibaba.member.sdk.api;

import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccessTokenIntl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.member.sdk.pojo.CollectLoginInfoResult;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.IdentityInfo;
import android.alibaba.member.sdk.pojo.OpenImLoginToken;
import android.alibaba.member.sdk.pojo.RegisterCaptcha;
import android.alibaba.member.sdk.pojo.RegisterCountryList;
import android.alibaba.member.sdk.pojo.RegisterJoinResult;
import android.alibaba.member.sdk.pojo.SellerTaInfo;
import android.alibaba.member.sdk.pojo.verifyCallAuthInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import rx.Observable;

/**
 * Gateway calls of ApiMember; ApiMember_ApiWorker sends them.
 */
public interface ApiMember {

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/3/system.oauth2/safeAuth/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    AccessToken onMemberAskAccessToken(@_HTTP_PARAM(value = "account") String accoumt,
            @_HTTP_PARAM(value = "password") String password,
            @_HTTP_PARAM(value = "needRefreshToken") boolean refreshToken,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/3/system.oauth2/safeAuth/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    AccessToken onMemberAskAccessTokenByVerifyCode(@_HTTP_PARAM(value = "account") String accoumt,
            @_HTTP_PARAM(value = "password") String password,
            @_HTTP_PARAM(value = "needRefreshToken") boolean refreshToken,
            @_HTTP_PARAM(value = "appkey") int appkey,
            @_HTTP_PARAM(value = "ccId") String ccId,
            @_HTTP_PARAM(value = "checkCode") String checkCode)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/intlSafeAuth/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    AccessTokenIntl onMemberAskAccessTokenIntl(@_HTTP_PARAM(value = "account") String accoumt,
            @_HTTP_PARAM(value = "password") String password,
            @_HTTP_PARAM(value = "resourceOwnerScope") String resourceOwnerScope,
            @_HTTP_PARAM(value = "needRefreshToken") boolean refreshToken,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/intlSafeAuth/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    AccessTokenIntl onMemberAskAccessTokenByVerifyCodeIntl(@_HTTP_PARAM(value = "account") String accoumt,
            @_HTTP_PARAM(value = "password") String password,
            @_HTTP_PARAM(value = "resourceOwnerScope") String resourceOwnerScope,
            @_HTTP_PARAM(value = "needRefreshToken") boolean refreshToken,
            @_HTTP_PARAM(value = "appkey") int appkey,
            @_HTTP_PARAM(value = "ccId") String ccId,
            @_HTTP_PARAM(value = "checkCode") String checkCode)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/getAccessToken/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    AccessToken onMemberRefreshAccessToken(@_HTTP_PARAM(value = "refreshToken") String refreshToken,
            @_HTTP_PARAM(value = "needRefreshToken") boolean refreshToken1,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/scanedQrCode/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    AutoSignInResult onAutoSignInScanQrCode(@_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "key") String key,
            @_HTTP_PARAM(value = "appName") String appName,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/confirmedQrCode/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    AutoSignInResult onAutoSignInConfirmQrCode(@_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "key") String key,
            @_HTTP_PARAM(value = "appName") String appName,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/canceledQrCode/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    AutoSignInResult onAutoSignInCancelQrCode(@_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "key") String key,
            @_HTTP_PARAM(value = "appName") String appName,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByLoginIdNew/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<AccountInfo> onMemberAskAccountInfo(@_HTTP_PARAM(value = "user_id") String accountId,
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/logout/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<Boolean> onMemberLogout(@_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "site") int site,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelation/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfo(@_HTTP_PARAM(value = "targetLoginId") String relatedLoginid,
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelationNew/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfoNew(@_HTTP_PARAM(value = "targetLoginId") String relatedLoginid,
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendBusinessCard/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<String> onMemberAskSendBusinessCard(@_HTTP_PARAM(value = "targetLoginId") String targetMemberId,
            @_HTTP_PARAM(value = "access_token") String accessToken)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getIdentityInfo/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<IdentityInfo> onMemeberAskIdentityInfo(@_HTTP_PARAM(value = "loginId") String loginId,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkReadOrderAuth/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<Boolean> onMemberOrderPermission(@_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "appkey") int site)
            throws InvokeException, ServerStatusException;

    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> onMemberOrderPermission(@_HTTP_PARAM(value = "access_token") String access_token)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkPlaceOrderAuth/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<String> checkPurposeOrderAuth(@_HTTP_PARAM(value = "productId") String productId,
            @_HTTP_PARAM(value = "supplierAccountId") String supplierAccountId,
            @_HTTP_PARAM(value = "companyId") String companyId,
            @_HTTP_PARAM(value = "access_token") String accessToken)
            throws InvokeException, ServerStatusException;

    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> checkBuyerPlaceOrderPrivilege(@_HTTP_PARAM(value = "productid") String productid,
            @_HTTP_PARAM(value = "sellerMemberSeq") String sellerMemberSeq,
            @_HTTP_PARAM(value = "purchaseChannelId") String purchaseChannelId,
            @_HTTP_PARAM(value = "access_token") String access_token)
            throws InvokeException, ServerStatusException;

    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SellerTaInfo> checkSellerTradeAssurancePrivilege(@_HTTP_PARAM(value = "access_token") String access_token)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/editAccountInfo/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<String> editAccountInfo(@_HTTP_PARAM(value = "firstName") String firstName,
            @_HTTP_PARAM(value = "lastName") String lastName,
            @_HTTP_PARAM(value = "avatarUrl") String headerPicUrl,
            @_HTTP_PARAM(value = "access_token") String access_token)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/loginErrorInfoStore/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<String> postLoginErrorInfoToServer(@_HTTP_PARAM(value = "errorCode") String errorCode,
            @_HTTP_PARAM(value = "errorInfo") String errorInfo,
            @_HTTP_PARAM(value = "loginId") String aliId,
            @_HTTP_PARAM(value = "networkStat") String networkStat,
            @_HTTP_PARAM(value = "appVersion") String appVersion,
            @_HTTP_PARAM(value = "loginType") String loginType)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/verifyCallAuth/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<verifyCallAuthInfo> freecallAuth(@_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "calledNumber") String calledNumber,
            @_HTTP_PARAM(value = "calledCountryCode") String calledCountryCode)
            throws InvokeException, ServerStatusException;

    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCountrysInfoByInputedPartialCountryName/{appkey}")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    Observable<OceanServerResponse<RegisterCountryList>> getRegisterCountryList(@_HTTP_PARAM(value = "appkey") int appkey,
            @_HTTP_PARAM(value = "partialCountryName") String partialCountryName);

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendJoinInSMS/{appkey}")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<RegisterCountryList> sendJoinInSms(@_HTTP_PARAM(value = "appkey") int appkey,
            @_HTTP_PARAM(value = "mobileNO") String mobileNO,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTimeStamp)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/validateJoinInSMS/{appkey}")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<RegisterCaptcha> validateJoinInSms(@_HTTP_PARAM(value = "appkey") int appkey,
            @_HTTP_PARAM(value = "mobileNO") String mobileNO,
            @_HTTP_PARAM(value = "smsValidationCode") String smsValidationCode,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTimeStamp)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitJoinInForm/{appkey}")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<RegisterJoinResult> submitCnfmJoinInForm(@_HTTP_PARAM(value = "appkey") int appkey,
            @_HTTP_PARAM(value = "firstName") String firstName,
            @_HTTP_PARAM(value = "lastName") String lastName,
            @_HTTP_PARAM(value = "emailAddress") String loginId,
            @_HTTP_PARAM(value = "companyName") String loginCompanyName,
            @_HTTP_PARAM(value = "password") String password,
            @_HTTP_PARAM(value = "mobileNO") String mobileNO,
            @_HTTP_PARAM(value = "smsValidationCode") String smsValidationCode,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTimeStamp)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitIFMJoinInForm/{appkey}")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<RegisterJoinResult> submitIfmJoinInForm(@_HTTP_PARAM(value = "appkey") int appkey,
            @_HTTP_PARAM(value = "firstName") String firstName,
            @_HTTP_PARAM(value = "lastName") String lastName,
            @_HTTP_PARAM(value = "emailAddress") String loginId,
            @_HTTP_PARAM(value = "companyName") String loginCompanyName,
            @_HTTP_PARAM(value = "password") String password,
            @_HTTP_PARAM(value = "countryAbbr") String countryAbbr,
            @_HTTP_PARAM(value = "ncSignature") String ncSignature,
            @_HTTP_PARAM(value = "ncSessionId") String ncSessionId,
            @_HTTP_PARAM(value = "ncToken") String ncToken,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTimeStamp)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/applySsoToken/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<OpenImLoginToken> getHavanaSsoToken(@_HTTP_PARAM(value = "access_token") String access_token)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/collectLoginInfo/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<CollectLoginInfoResult> collectLoginInfo(@_HTTP_PARAM(value = "user_id") String userId,
            @_HTTP_PARAM(value = "isSuccess") String isSuccess,
            @_HTTP_PARAM(value = "failReason") String failReason,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "appkey") String appkey,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTimeStamp)
            throws InvokeException, ServerStatusException;

    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.intl.mobile.saveUserAction/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<String> recordUserAction(@_HTTP_PARAM(value = "access_token") String param)
            throws InvokeException, ServerStatusException;
}
