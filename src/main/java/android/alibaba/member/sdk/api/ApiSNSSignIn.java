/*
 * Declares three social sign-in calls to the gateway as annotated interface methods. Each method
 * maps one gateway path to a typed reply. Its arguments become request parameters under the names
 * in their _HTTP_PARAM annotations, and _HTTP_POST marks it as a POST. The classes named in
 * _HTTP_URL_DEFAULT and _HTTP_URL_SIGNATURE add default parameters and a signature to each
 * request. All three send umidToken, uaToken and actionTimeStamp alongside their own fields, and
 * each wraps its reply entity in OceanServerResponse.
 */
package android.alibaba.member.sdk.api;

import android.alibaba.member.sdk.pojo.SnsBindLoginEntity;
import android.alibaba.member.sdk.pojo.SnsLoginAfterAddInfoEntity;
import android.alibaba.member.sdk.pojo.SnsLoginWithConflictEntity;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

/**
 * Gateway calls of ApiSNSSignIn; ApiSNSSignIn_ApiWorker sends them.
 */
public interface ApiSNSSignIn {

    /**
     * Nine String parameters go out under their annotation names. Renaming a Java parameter
     * changes nothing on the wire, while editing an annotation value does. The reply body is typed
     * as SnsBindLoginEntity, which carries the tokens, their timeouts and the profile fields.
     */
    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsBindLogin/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<SnsBindLoginEntity> snsBindLogin(@_HTTP_PARAM(value = "snsType") String snsType,
            @_HTTP_PARAM(value = "snsToken") String snsToken,
            @_HTTP_PARAM(value = "userId") String userId,
            @_HTTP_PARAM(value = "email") String email,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTimeStamp,
            @_HTTP_PARAM(value = "firstName") String firstName,
            @_HTTP_PARAM(value = "lastName") String lastName);

    /**
     * All seventeen parameters are Strings, so the compiler cannot catch two swapped arguments
     * such as email and password; each would simply be sent under the other's name. ncToken,
     * ncSignature, ncSessionId and smsValidationCode travel in the same request as the profile
     * fields and password.
     */
    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsLoginAfterAddInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<SnsLoginAfterAddInfoEntity> snsLoginAfterAddInfo(@_HTTP_PARAM(value = "firstName") String firstName,
            @_HTTP_PARAM(value = "lastName") String lastName,
            @_HTTP_PARAM(value = "companyName") String companyName,
            @_HTTP_PARAM(value = "countryAbbr") String countryAbbr,
            @_HTTP_PARAM(value = "email") String email,
            @_HTTP_PARAM(value = "password") String password,
            @_HTTP_PARAM(value = "snsToken") String snsToken,
            @_HTTP_PARAM(value = "snsType") String snsType,
            @_HTTP_PARAM(value = "mobileNo") String mobileNo,
            @_HTTP_PARAM(value = "userId") String userId,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTimeStamp,
            @_HTTP_PARAM(value = "ncToken") String ncToken,
            @_HTTP_PARAM(value = "ncSignature") String ncSignature,
            @_HTTP_PARAM(value = "ncSessionId") String ncSessionId,
            @_HTTP_PARAM(value = "smsValidationCode") String smsValidationCode);

    /**
     * loginResult is the only non-String parameter among these calls and is sent alongside
     * sessionId and failReason. The reply is typed as SnsLoginWithConflictEntity, which declares
     * no fields, so no reply data can be read through it.
     */
    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsLoginWhenConflict/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<SnsLoginWithConflictEntity> snsLoginWhenConflict(@_HTTP_PARAM(value = "snsToken") String snsToken,
            @_HTTP_PARAM(value = "userId") String userId,
            @_HTTP_PARAM(value = "email") String email,
            @_HTTP_PARAM(value = "snsType") String snsType,
            @_HTTP_PARAM(value = "sessionId") String sessionId,
            @_HTTP_PARAM(value = "loginResult") boolean loginResult,
            @_HTTP_PARAM(value = "failReason") String failReason,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTimeStamp);
}
