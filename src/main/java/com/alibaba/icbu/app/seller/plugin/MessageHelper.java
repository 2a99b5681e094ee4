/*
 * Fetches the public-account message digest and copies each account's entry into Global.
 * syncGetMessageDigest sends the last digest time held by AliSellerMessageAccountManager, and on
 * status 901 parseMessageDigest stores the entries and saves the new lastGetTime back there.
 */
package com.alibaba.icbu.app.seller.plugin;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageHelper {

    /**
     * The private constructor keeps the class to static use only.
     */
    private MessageHelper() {
    }

    public static void syncGetMessageDigest(RemoteApiClient client) {

        client.syncGetMsgOverview(AliSellerMessageAccountManager.getInstance().getMessageDigestTime(),
                new RemoteApiClient.RemoteResponseCallback() {
                    @Override
                    public void callback(RemoteApiResponse apiResp) {
                        if (null == apiResp) {
                            return;
                        }
                        if (apiResp.status == 901) {
                            parseMessageDigest(apiResp.obj);
                        }
                    }
                }
        );
    }

    /**
     * Each array element maps pacIds to objects, and each object is passed to Global.setMsgData.
     * lastGetTime ("0" if missing) is saved only when the array exists. Any exception is
     * swallowed, so entries stored before it remain and the time is not updated.
     */
    private static void parseMessageDigest(JSONObject digestObj) {
        if (null == digestObj) {
            return;
        }

        JSONArray digestArray = null;
        try {
            digestArray = digestObj.optJSONArray("pubAccountsMsgList");
            if (digestArray != null) {
                for (int i = 0; i < digestArray.length(); i++) {
                    JSONObject msgObj = digestArray.optJSONObject(i);
                    Iterator<String> it = msgObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        JSONObject accountObj = msgObj.optJSONObject(key);
                        if (null != accountObj) {
                            Global.setMsgData(key, accountObj);
                        }
                    }
                }
                AliSellerMessageAccountManager.getInstance().setMessageDigestTime(digestObj.optString("lastGetTime", "0"));
            }
        } catch (Exception e) {
        }
    }
}
