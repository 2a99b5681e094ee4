/*
 * Both overloads return an OceanServerResponse of VOCSuggestionInfo and declare
 * ServerStatusException and InvokeException.
 */
package android.alibaba.voc.api;

import android.alibaba.support.base.service.pojo.VOCSuggestionInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Sends a user's suggestion or problem report (with device and app details) to the feedback
 * service.
 */
public interface ApiVoc {

    /**
     * Older, deprecated form: it carries two token strings and an action timestamp, but no
     * platform, app type or diagnose info.
     */
    @Deprecated
    OceanServerResponse<VOCSuggestionInfo> postVOCSuggestion(String loginId, String eMail, String type,
                                                             String description, String imgs, String device,
                                                             String os, String appVersion, String umidToken,
                                                             String uaToken, long actionTimeStamp)
            throws ServerStatusException, InvokeException;

    /**
     * Current form: it adds platform, app type and diagnose info, and drops the tokens and the
     * timestamp. In both forms the images arrive as a single string.
     */
    OceanServerResponse<VOCSuggestionInfo> postVOCSuggestion(String loginId, String eMail, String type,
                                                             String description, String imgs, String device,
                                                             String os, String platform, String appType,
                                                             String diagnoseInfo, String appVersion)
            throws ServerStatusException, InvokeException;
}
