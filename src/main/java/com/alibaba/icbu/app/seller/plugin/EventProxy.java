/*
 * Sends event-banner and app-setting requests through OneShotRequestProxy and turns each reply
 * into a boolean success flag. The public methods store their arguments in the shared DataModel
 * and call sendBatchRequest with a request id. requestTable ties each request id to exactly one
 * action id. doAction and getActionParams switch on getActionId(what) and read the model to make
 * the remote call and build its parameters. handleActionResponse routes each reply to a per-action
 * handler that checks for one fixed status code and, on any other status, keeps the server memo in
 * model.errorMsg.
 */
package com.alibaba.icbu.app.seller.plugin;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.activity.event.EventModel;
import com.alibaba.icbu.app.seller.api.RemoteApiParameters;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.connect.http.OneShotRequestProxy;
import com.alibaba.icbu.app.seller.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EventProxy extends OneShotRequestProxy {
    /**
     * Holds the arguments of the latest public call and the memo of the last rejected reply.
     * doAction and getActionParams read the arguments from here rather than from parameters. There
     * is one instance per proxy, so a new call overwrites the values left by an earlier one.
     */
    private static class DataModel {
        String errorMsg;
        public JSONObject settings;
        public int pageSize;
        public int currentPage;
    }

    private DataModel model = new DataModel();
    /**
     * Built lazily from the activity on the first getActionParams call and reused for every later
     * action.
     */
    private RemoteApiParameters params;

    public EventProxy(Activity activity, Looper looper, final RequestProxy.RequestCallback callback) {
        super(activity, looper, callback);
    }

    public EventProxy(Activity activity, final RequestProxy.RequestCallback callback) {
        super(activity, callback);
    }

    /**
     * Action ids are what the switch statements compare against after getActionId(what); they
     * start at 1.
     */
    private static final byte ACTION_GET_BANNER_LIST = 1;
    private static final byte ACTION_GET_BANNER_ACTIVITY_LIST = 2;
    private static final byte ACTION_SET_APP_SETTING = 3;
    private static final byte ACTION_GET_APP_SETTING = 4;

    /**
     * Static initializers run in text order, so REQUEST_INDEX is 0 when the first request constant
     * reads it. The four request ids become 0, 1, 2 and 3, and the non-final REQUEST_INDEX is left
     * at 4.
     */
    private static byte REQUEST_INDEX = 0;
    private static final byte REQUEST_GET_BANNER_LIST = REQUEST_INDEX++;
    private static final byte REQUEST_GET_BANNER_ACTIVITY_LIST = REQUEST_INDEX++;
    private static final byte REQUEST_SET_APP_SETTING = REQUEST_INDEX++;
    private static final byte REQUEST_GET_APP_SETTING = REQUEST_INDEX++;

    /**
     * Each row holds the request id, a 0, the action ids to run, and -1 as terminator. Here every
     * request maps to the single action of the same name.
     */
    private static final byte[][] requestTable = new byte[][]{
            // REQUEST_GET_BANNER_LIST
            new byte[]{
                    REQUEST_GET_BANNER_LIST, 0, ACTION_GET_BANNER_LIST, -1
            },

            // REQUEST_GET_BANNER_ACTIVITY_LIST
            new byte[]{
                    REQUEST_GET_BANNER_ACTIVITY_LIST, 0, ACTION_GET_BANNER_ACTIVITY_LIST, -1
            },

            // REQUEST_SET_APP_SETTING
            new byte[]{
                    REQUEST_SET_APP_SETTING, 0, ACTION_SET_APP_SETTING, -1
            },

            // REQUEST_GET_APP_SETTING
            new byte[]{
                    REQUEST_GET_APP_SETTING, 0, ACTION_GET_APP_SETTING, -1
            },
    };

    @Override
    protected byte[][] getRequestTable() {
        return requestTable;
    }

    public void getBannerList() {
        sendBatchRequest(REQUEST_GET_BANNER_LIST);
    }

    /**
     * Both values go into the model before sending because the remote call and its parameters are
     * built from the model, not from these arguments.
     */
    public void getBannerActivityList(int pageSize, int currentPage) {
        model.pageSize = pageSize;
        model.currentPage = currentPage;
        sendBatchRequest(REQUEST_GET_BANNER_ACTIVITY_LIST);
    }

    /**
     * settings must not be null, because getActionParams calls toString on it when it builds the
     * set-setting parameters.
     */
    public void setAppSetting(JSONObject settings) {
        model.settings = settings;
        sendBatchRequest(REQUEST_SET_APP_SETTING);
    }

    public void getAppSetting() {
        sendBatchRequest(REQUEST_GET_APP_SETTING);
        Logger.d("Test", "getAppSetting");
    }

    /**
     * Makes the remote call for the action with handler as the reply target, passing the action id
     * itself as the tag. An id outside the four cases makes no call.
     */
    protected void doAction(int what) {
        byte action = getActionId(what);
        switch (action) {
            case ACTION_GET_BANNER_LIST:
                remoteApi.getBannerList(handler, action);
                break;
            case ACTION_GET_BANNER_ACTIVITY_LIST:
                remoteApi.getBannerActivityList(handler, action, model.pageSize, model.currentPage);
                break;
            case ACTION_SET_APP_SETTING:
                remoteApi.sendUpdateSettingInfo(handler, action, model.settings);
                break;
            case ACTION_GET_APP_SETTING:
                remoteApi.sendGetSettingInfo(handler, action);
                break;
        }
    }

    /**
     * Returns the JSON parameters for the action's remote call. An unknown action throws when
     * AppConfig.isDev() is true and returns null otherwise.
     */
    @Override
    protected JSONObject getActionParams(int what) {
        if (null == params) {
            params = new RemoteApiParameters(activity);
        }

        byte action = getActionId(what);
        JSONObject cmd = null;

        switch (action) {
            case ACTION_GET_BANNER_LIST:
                cmd = params.getBannerListParams();
                break;
            case ACTION_GET_BANNER_ACTIVITY_LIST:
                cmd = params.getBannerActivityListParams(model.pageSize, model.currentPage);
                break;
            case ACTION_SET_APP_SETTING:
                cmd = params.setAppSettingParams(model.settings.toString());
                break;
            case ACTION_GET_APP_SETTING:
                cmd = params.getAppSettingParams();
                break;
            default:
                if (AppConfig.isDev()) {
                    throw new RuntimeException("Unsupport platform request!");
                }
        }

        return cmd;
    }

    /**
     * Returns false for a null message or one that util.MessageHelper.process rejects. Otherwise
     * it casts message.obj to RemoteApiResponse and returns the matching handler's result, or
     * false for an unknown action.
     */
    @Override
    protected boolean handleActionResponse(Message message) {
        boolean ret = false;

        if (null == message) {
            return ret;
        }

        // The class is named in full because in this package the simple name MessageHelper refers
        // to plugin.MessageHelper.
        if (!com.alibaba.icbu.app.seller.util.MessageHelper.process(message, activity)) {
            return ret;
        }
        Logger.d("Test", "recv = " + getActionId(message.what));
        RemoteApiResponse apiResp = (RemoteApiResponse) message.obj;

        switch (getActionId(message.what)) {
            case ACTION_GET_BANNER_LIST:
                ret = handleGetBannerListResponse(apiResp);
                break;
            case ACTION_GET_BANNER_ACTIVITY_LIST:
                ret = handleGetBannerActivityListResponse(apiResp);
                break;
            case ACTION_SET_APP_SETTING:
                ret = handleSetAppSettingResponse(apiResp);
                break;
            case ACTION_GET_APP_SETTING:
                ret = handleGetAppSettingResponse(apiResp);
                break;
        }

        return ret;
    }

    /**
     * Needs a non-null reply and body and status 702. The body's "settings" field is itself a JSON
     * string, e.g. {"settings":"{\"banner\":{\"msgOn\":1}}"}, which saves open_banner as true; any
     * other msgOn, or none, saves false. A parse error leaves ret false and saves nothing.
     */
    private boolean handleGetAppSettingResponse(RemoteApiResponse apiResp) {
        boolean ret = false;
        if (apiResp != null && apiResp.obj != null) {
            Logger.d("Test", "Get app setting true : " + (apiResp.status == 702));
            if (apiResp.status == 702) {
                // In this branch a default with banner.msgOn = 1 is wrapped the same way under
                // "settings" and sent through setAppSetting, which starts a new request while ret
                // stays false.
                if (apiResp.obj.toString() == null) {
                    JSONObject infoJson = new JSONObject();
                    JSONObject bannerJson = new JSONObject();
                    Logger.d("Test", "null");
                    try {
                        bannerJson.put("msgOn", 1);
                        infoJson.put("banner", bannerJson);
                        JSONObject params = new JSONObject().put("settings", infoJson.toString());
                        setAppSetting(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.d("Test", "parse error");
                    }
                } else {
                    try {
                        JSONObject obj = new JSONObject(apiResp.obj.toString());
                        // getString throws if "settings" is missing and getJSONObject throws if
                        // "banner" is missing; both land in the catch below.
                        JSONObject settingData = new JSONObject(obj.getString("settings"));
                        JSONObject bannerData = settingData.getJSONObject("banner");
                        boolean open = bannerData.optInt("msgOn") == 1;
                        Logger.d("Test", "data = " + open);
                        Global.getSettingMgr().saveSettingBoolean("open_banner", open);
                        ret = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.d("Test", "parse error");
                    }
                }
            } else {
                model.errorMsg = apiResp.memo;
                Logger.d("Test", apiResp.memo);
            }
        } else {
            Logger.d("Test", "Get app setting false");
        }
        return ret;
    }

    /**
     * Only status 703 counts as success and the body is not checked; any other status keeps the
     * memo.
     */
    private boolean handleSetAppSettingResponse(RemoteApiResponse apiResp) {

        boolean ret = false;
        Logger.d("Test", "set app setting");
        if (apiResp == null) {
            Logger.d("Test", "Set app setting false");
        } else {
            if (apiResp.status == 703) {
                ret = true;
                Logger.d("Test", "Set success");
            } else {
                Logger.d("Test", "Set failed");
                model.errorMsg = apiResp.memo;
                Logger.d("Test", apiResp.memo);
            }
        }
        return ret;
    }

    /**
     * Reports success only for status 960 with a non-null body; the body itself is not read or
     * stored.
     */
    private boolean handleGetBannerListResponse(RemoteApiResponse apiResp) {

        boolean ret = false;

        if (null == apiResp) {
            return ret;
        }

        if (null == apiResp.obj) {
            return ret;
        }

        if (apiResp.status == 960) {
            ret = true;
        } else {
            model.errorMsg = apiResp.memo;
        }

        return ret;
    }

    /**
     * On status 970 the body is handed to EventModel.appendBannerActivityList. A null reply or
     * body returns false without recording a memo.
     */
    private boolean handleGetBannerActivityListResponse(RemoteApiResponse apiResp) {

        boolean ret = false;

        if (null == apiResp) {
            return ret;
        }

        if (null == apiResp.obj) {
            return ret;
        }

        if (apiResp.status == 970) {
            ret = true;
            EventModel.getInstance().appendBannerActivityList(apiResp.obj);
        } else {
            model.errorMsg = apiResp.memo;
        }

        return ret;
    }

    /**
     * Maps the action to its operation name; an unknown action yields the empty string.
     */
    @Override
    public String getOpType(int what) {
        String type = "";
        switch (getActionId(what)) {
            case ACTION_GET_BANNER_LIST:
                type = "getBannerList";
                break;
            case ACTION_GET_BANNER_ACTIVITY_LIST:
                type = "getBannerActivityList";
                break;
            case ACTION_SET_APP_SETTING:
                type = "setAppSetting";
                break;
            case ACTION_GET_APP_SETTING:
                type = "getAppSetting";
                break;
        }
        return type;
    }
}
