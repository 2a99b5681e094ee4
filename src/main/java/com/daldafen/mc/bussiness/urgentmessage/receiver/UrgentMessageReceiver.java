/*
 * Receives broadcast intents routed through WormHoleUtils and turns urgent-message pushes into
 * load events for the floating urgent controller. The IsItMy strategy accepts an intent only when
 * it carries a positive user_id and a namespace containing tpn_urgent_msg, and it stores that id
 * in the shared userId field. DataProcessor then parses the payload into an UrgentModel tagged
 * with that userId. It posts event code 0 for insert_or_update and code 1 for delete. Because
 * parsing reads the userId left by the latest isItMy call, the check must run before processing so
 * the model carries the right user.
 */
package com.daldafen.mc.bussiness.urgentmessage.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleUtils;
import com.alibaba.icbu.alisupplier.mc.domain.UrgentModel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.mc.bussiness.urgentmessage.controller.FloatUrgentController;
import com.daldafen.mc.bussiness.urgentmessage.controller.UrgentMessageController;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrgentMessageReceiver extends WormHoleUtils.WormHoleReceiver {

    private static final String TAG = "UrgentMessage";

    /**
     * Matched as a substring of the intent's namespace, not compared for equality.
     */
    private static final String URGENT_NAMESPACE = "tpn_urgent_msg";

    /**
     * Written by IsItMy and read by parseUrgentModel, so it holds whichever user id the last
     * accepted or rejected intent carried.
     */
    private long userId;

    static {
        ReportUtil.by(-1021913295);
    }

    public UrgentMessageReceiver() {
        LogUtil.d(TAG, "init UrgentMessageReceiver...");
        setCheckIsItMyStrategy(new IsItMy());
        setMyDataProcesser(new DataProcessor());
    }

    private class IsItMy implements WormHoleUtils.CheckIsItMyStrategy {

        static {
            ReportUtil.by(-1436781196);
            ReportUtil.by(1335185748);
        }

        @Override
        public boolean isItMy(Context context, Intent intent) {
            // A missing extra yields the default -1, so both an absent id and a zero or negative
            // id are rejected here.
            userId = intent.getLongExtra("user_id", -1);
            if (userId <= 0) {
                LogUtil.d(TAG, "userId:%1$d ", userId);
                return false;
            }
            String nameSpace = intent.getStringExtra("namespace");
            // Substring match, so a namespace such as "a.tpn_urgent_msg" also passes.
            if (!StringUtils.contains(nameSpace, URGENT_NAMESPACE)) {
                LogUtil.d(TAG, "nameSpace:%1$s, need: %2$s", nameSpace, URGENT_NAMESPACE);
                return false;
            }
            return true;
        }
    }

    private class DataProcessor implements WormHoleUtils.MyDataProcesser {

        static {
            ReportUtil.by(1673917365);
            ReportUtil.by(853492638);
        }

        @Override
        public boolean processMyData(Context context, Intent intent, String data) {
            String opt = intent.getStringExtra("opt");
            LogUtil.d(TAG, "processMyData: %1$s, %2$s", opt, data);
            UrgentModel urgentModel = parseUrgentModel(data);
            if (urgentModel != null) {
                LogUtil.d(TAG, "receive data..." + urgentModel.toString());
                // Lower-casing makes the match case-insensitive, so "DELETE" takes the delete
                // branch; any other opt is ignored and nothing is posted.
                switch (StringUtils.lowerCase(opt)) {
                    case "insert_or_update":
                        // Code 0 asks the controller to add or refresh this message; the delete
                        // branch below sends code 1 with the same model.
                        FloatUrgentController.getInstance().postLoadEvent(new UrgentMessageController.EventLoadUrgentMessage(0, urgentModel));
                        break;
                    case "delete":
                        FloatUrgentController.getInstance().postLoadEvent(new UrgentMessageController.EventLoadUrgentMessage(1, urgentModel));
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Expects an outer object whose "data" field holds a JSON array text, then uses the "object"
     * member of its first element, e.g. {"data":"[{\"object\":{...}}]"}. A missing "data" gives an
     * empty string that JSONArray rejects, so the method returns null. An empty array or a
     * non-object first element passes null on to UrgentModel.parseJson.
     */
    private UrgentModel parseUrgentModel(String dataString) {
        try {
            String data = new JSONObject(dataString).optString("data");
            JSONArray jsonArray = new JSONArray(data);
            JSONObject optJsonObject = jsonArray.optJSONObject(0);
            if (optJsonObject != null) {
                optJsonObject = optJsonObject.optJSONObject("object");
            }
            return UrgentModel.parseJson(userId, optJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
