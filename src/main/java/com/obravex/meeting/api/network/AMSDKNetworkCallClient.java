package com.obravex.meeting.api.network;

import java.util.Map;

/** The host app's link to the meeting server: it sends apiName with params and answers through callBack. */
public interface AMSDKNetworkCallClient {
    <T> void networkCall(String apiName, Map<String, String> params, AMSDKResultCallBack<T> callBack);
}
