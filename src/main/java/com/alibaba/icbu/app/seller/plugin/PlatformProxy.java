/*
 * Runs the seller app's plugin and message-account requests as named batches: each public entry
 * method stores its inputs in a shared DataModel and starts a request code. The request table maps
 * that code to an ordered list of action ids. For each action, doAction issues a remote call
 * tagged with the action's uid, while getOpType and getActionParams give its operation name and
 * JSON parameters. Responses come back through handleActionResponse to a per-action handler that
 * checks the status code and updates the plugin and message-account managers. The handler's
 * boolean reports success for that step.
 */
package com.alibaba.icbu.app.seller.plugin;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.activity.information.old.InformationModel;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiParameters;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.connect.http.OneShotRequestProxy;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.ParamsHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 封装插件请求的异步处理流程
 */
public class PlatformProxy extends OneShotRequestProxy {

    /**
     * Action ids fill the rows of requestTable and select the branch in doAction, getOpType,
     * getActionParams and handleResponse; each must stay distinct and must not be -1, which ends a
     * row.
     */
    public static final byte ACTION_INSTALL = 1;

    public static final byte ACTION_UNINSTALL = 2;

    public static final byte ACTION_GET_ALL_PLUGIN = 3;

    public static final byte ACTION_GET_INSTALLED_PLUGIN = 4;

    private static final byte ACTION_GET_MESSAGE_TABLE = 5;

    private static final byte ACTION_SUBSCRIBE_MESSAGE = 6;

    private static final byte ACTION_UNSUBSCRIBE_MESSAGE = 7;

    private static final byte ACTION_GET_RECOMMEND_PLUGIN = 8;

    private static final byte ACTION_GET_PAC_SETTING = 9;

    private static final byte ACTION_SET_PAC_SETTING = 10;

    private static final byte ACTION_GET_MY_PAC_LIST = 11;

    private static final byte ACTION_SUBSCRIBE_MESSAGES = 12;

    private static final byte ACTION_GET_MESSAGE_DIGEST = 13;
    /**
     * This action calls checkInformationNewMessage with the information model's last update time,
     * and its response goes to handleCheckNewMessageResponse.
     */
    public static final byte ACTION_CHECK_PLUGIN_UPDATE = 14;

    public static final byte ACTION_GET_PLUGIN_SIZE = 15;

    /** 初始化黑白名单 **/
    private static final byte ACTION_INIT_WHITE_BLACK_DOMAIN = 16;

    /**
     * Counter used only while the class initialises; each request code below takes the next value,
     * so they run 1 to 17 in declaration order.
     */
    private static byte REQUEST_INDEX = 0;

    /**
     * These codes are assigned at class initialisation rather than being compile-time constants,
     * so reordering the declarations renumbers them and they cannot serve as case labels in a
     * switch.
     */
    public static final byte REQUEST_INSTALL_PLUGIN        = ++REQUEST_INDEX; // 开始安装插件

    public static final byte REQUEST_INSTALL_PLUGIN_AND_SUBSCRIBE_MESSAGE = ++REQUEST_INDEX;

    public static final byte REQUEST_UNINSTALL             = ++REQUEST_INDEX;

    public static final byte REQUEST_UNINSTALL_PLUGIN_AND_UNSUBSCRIBE_MESSAGE   = ++REQUEST_INDEX;

    public static final byte REQUEST_GET_ALL_PLUGIN_AND_PAC_TABLE      = ++REQUEST_INDEX; // 拉取插件和插件消息列表

    public static final byte REQUEST_GET_INSTALLED_PLUGIN       = ++REQUEST_INDEX; // 获取已安装插件列表

    public static final byte REQUEST_GET_PLUGIN_SIZE = ++REQUEST_INDEX;

    public static final byte REQUEST_SETUP_PLUGIN_INFO     = ++REQUEST_INDEX;

    public static final byte REQUEST_SETUP_PLUGIN_TABLE_AND_PAC     = ++REQUEST_INDEX;

    public static final byte REQUEST_GET_RECOMMEND_PLUGIN       = ++REQUEST_INDEX; // 获取推荐插件

    public static final byte REQUEST_GET_PAC_SETTING       = ++REQUEST_INDEX; // 获取当前请求的帐号的新消息设置

    public static final byte REQUEST_SET_PAC_SETTING       = ++REQUEST_INDEX; // 设置当前请求的帐号的新消息设置

    public static final byte REQUEST_GET_PAC_AND_PLUGIN_TABLE      = ++REQUEST_INDEX; //同步订阅表

    public static final byte REQUEST_GET_MY_PAC_LIST      = ++REQUEST_INDEX; // 同步已订阅主消息列表

    public static final byte REQUEST_SUBSCRIBE_MESSAGES      = ++REQUEST_INDEX; // 请求订阅主消息列表

    public static final byte REQUEST_GET_INSTALL_PLUINGS_AND_MY_PAC_LIST      = ++REQUEST_INDEX; // 获取安装列表和我订阅的主消息列表

    public static final byte REQUEST_SETUP_PLUGIN_FOR_NEW_USER     = ++REQUEST_INDEX;

    // 每行: 请求码, 0, 依次执行的 action, -1 结束
    private static final byte[][] requestTable = new byte[][] {
          {REQUEST_INSTALL_PLUGIN, 0, ACTION_INSTALL, -1},
          {REQUEST_UNINSTALL, 0, ACTION_UNINSTALL, -1},
          {REQUEST_GET_ALL_PLUGIN_AND_PAC_TABLE, 0, ACTION_GET_ALL_PLUGIN, ACTION_GET_MESSAGE_TABLE, -1},
          {REQUEST_GET_INSTALLED_PLUGIN, 0, ACTION_GET_INSTALLED_PLUGIN, -1},
          {REQUEST_GET_PLUGIN_SIZE, 0, ACTION_GET_PLUGIN_SIZE, -1},
          {REQUEST_SETUP_PLUGIN_INFO, 0, ACTION_GET_ALL_PLUGIN, ACTION_GET_MESSAGE_TABLE, ACTION_GET_INSTALLED_PLUGIN, ACTION_GET_MY_PAC_LIST, -1},
          {REQUEST_SETUP_PLUGIN_TABLE_AND_PAC, 0, ACTION_GET_ALL_PLUGIN, ACTION_GET_MESSAGE_TABLE, ACTION_GET_MY_PAC_LIST, -1},
          {REQUEST_INSTALL_PLUGIN_AND_SUBSCRIBE_MESSAGE, 0, ACTION_INSTALL, ACTION_SUBSCRIBE_MESSAGE, ACTION_GET_MY_PAC_LIST, -1},
          {REQUEST_UNINSTALL_PLUGIN_AND_UNSUBSCRIBE_MESSAGE, 0, ACTION_UNSUBSCRIBE_MESSAGE, ACTION_UNINSTALL, -1},
          {REQUEST_GET_RECOMMEND_PLUGIN, 0, ACTION_GET_RECOMMEND_PLUGIN, -1},
          {REQUEST_GET_PAC_SETTING, 0, ACTION_GET_PAC_SETTING, -1},
          {REQUEST_SET_PAC_SETTING, 0, ACTION_SET_PAC_SETTING, -1},
          {REQUEST_GET_PAC_AND_PLUGIN_TABLE, 0, ACTION_GET_MESSAGE_TABLE, ACTION_GET_ALL_PLUGIN, -1},
          {REQUEST_GET_MY_PAC_LIST, 0, ACTION_GET_MY_PAC_LIST, ACTION_GET_MESSAGE_DIGEST, -1},
          {REQUEST_SUBSCRIBE_MESSAGES, 0, ACTION_SUBSCRIBE_MESSAGES, -1},
          {REQUEST_GET_INSTALL_PLUINGS_AND_MY_PAC_LIST, 0, ACTION_GET_INSTALLED_PLUGIN, ACTION_GET_MY_PAC_LIST, ACTION_CHECK_PLUGIN_UPDATE, -1},
          {REQUEST_SETUP_PLUGIN_FOR_NEW_USER, 0, ACTION_GET_ALL_PLUGIN, ACTION_GET_MESSAGE_TABLE, ACTION_GET_RECOMMEND_PLUGIN, ACTION_GET_INSTALLED_PLUGIN, ACTION_GET_MY_PAC_LIST, ACTION_GET_MESSAGE_DIGEST, -1},
    };

    /**
     * Per-proxy state shared by the entry methods, the action builders and the response handlers;
     * each entry call overwrites the fields it sets before the batch starts.
     */
    private DataModel model = new DataModel();

    public PlatformProxy(Activity activity, Looper looper, RequestProxy.RequestCallback callback) {
        super(activity, looper, callback);
    }

    /**
     * Passes the main looper to the base class, whatever thread constructs the proxy.
     */
    public PlatformProxy(Activity activity, RequestProxy.RequestCallback callback) {
        this(activity, Looper.getMainLooper(), callback);
    }

    /**
     * Returns the static array itself, so every instance shares the same rows.
     */
    @Override
    public byte[][] getRequestTable() {
        return requestTable;
    }

    /**
     * Created on first use in getActionParams and reused for later actions.
     */
    private RemoteApiParameters params;

    /**
     * Starts the remote call for one step of the batch; every call passes the handler and
     * actionUid, and handleActionResponse reads the uid back from msg.what to route the reply.
     * Unknown action ids send nothing.
     */
    protected void doAction(int actionUid) {
        byte actionId = getActionId(actionUid);

        switch (actionId) {
        case ACTION_INSTALL:
            remoteApi.installPlugin(handler, actionUid, model.pluginId);
            break;

        case ACTION_UNINSTALL:
            remoteApi.uninstallPlugin(handler, actionUid, model.pluginId);
            break;

        // The locally stored plugin table version is sent so the server can compare it with its
        // own table.
        case ACTION_GET_ALL_PLUGIN: {
            String ver = AliSellerPlugInManager.getInstance().getPluginTableVersion();
            remoteApi.checkPluginUpdate(handler, ver, actionUid);
            break;
        }
        case ACTION_GET_MESSAGE_TABLE:
            remoteApi.sendGetPacMessageTable(handler, actionUid);
            break;

        case ACTION_GET_INSTALLED_PLUGIN:
            remoteApi.getInstalledPluginList(handler, actionUid);
            break;

        case ACTION_SUBSCRIBE_MESSAGE:
            remoteApi.sendSubscribePid(handler, actionUid, model.pacId, model.site);
            break;

        case ACTION_SUBSCRIBE_MESSAGES:
            remoteApi.sendSubscribePids(handler, actionUid, model.pacIds, model.site);
            break;

        case ACTION_UNSUBSCRIBE_MESSAGE:
            remoteApi.sendCancelSubscribePid(handler, actionUid, model.pacId, model.site);
            break;

        case ACTION_GET_RECOMMEND_PLUGIN:
            remoteApi.getRecommendPlugin(handler, actionUid);
            break;

        case ACTION_GET_PAC_SETTING:
            remoteApi.getPacSetting(handler, actionUid, model.pacId);
            break;

        // Delegated so that a pac id with no local message model can end the step without a
        // network call.
        case ACTION_SET_PAC_SETTING:
            sendSetPacSettingRequest(actionUid);
            break;
        case ACTION_GET_MY_PAC_LIST:
            remoteApi.sendGetMyPacList(handler, actionUid);
            break;
        case ACTION_GET_MESSAGE_DIGEST:
            remoteApi.sendGetMsgOverview(handler, actionUid);
            break;
        case ACTION_CHECK_PLUGIN_UPDATE:
            remoteApi.checkInformationNewMessage(handler, actionUid,
                    InformationModel.getInstance().getInforLastUpdateTime());
            break;
        case ACTION_GET_PLUGIN_SIZE:
            remoteApi.getPluginSize(handler, actionUid, model.pluginId, model.pluginId);
            break;
        default:
            break;
        }

    }

    /**
     * Maps each action to its remote operation name; both subscribe actions share "subscribe", and
     * any action without a case, such as the white/black domain init, yields an empty string.
     */
    @Override
    public String getOpType(int actionUid) {
        String opType = "";
        byte action = getActionId(actionUid);
        switch (action) {
        case ACTION_INSTALL:
            opType = "installPlugin";
            break;

        case ACTION_UNINSTALL:
            opType = "unInstallPlugin";
            break;

        case ACTION_GET_ALL_PLUGIN: {
            opType = "checkUpdate";
            break;
        }
        case ACTION_GET_INSTALLED_PLUGIN:
            opType = "synchCloudPlugins";
            break;
        case ACTION_GET_MESSAGE_TABLE:
            opType = "getPacDetailList";
            break;

        case ACTION_SUBSCRIBE_MESSAGE:
            opType = "subscribe";
            break;

        case ACTION_SUBSCRIBE_MESSAGES:
            opType = "subscribe";
            break;

        case ACTION_UNSUBSCRIBE_MESSAGE:
            opType = "unSubscribe";
            break;

        case ACTION_GET_RECOMMEND_PLUGIN:
            opType = "getRecommendPlugins";
            break;

        case ACTION_GET_PAC_SETTING:
            opType = "getPacDetail";
            break;

        case ACTION_SET_PAC_SETTING:
            opType = "setPacSetting";
            break;
        case ACTION_GET_MY_PAC_LIST:
            opType = "getMyPacList";
            break;

        case ACTION_GET_MESSAGE_DIGEST:
            opType = "getPacViewList";
            break;
        case ACTION_GET_PLUGIN_SIZE:
            opType = "getPluginDetail";
            break;
        case ACTION_CHECK_PLUGIN_UPDATE:
            opType = "getNewestPubMsg";
            break;
        default:
            break;
        }
        return opType;
    }

    /**
     * Builds the same arguments doAction sends, as JSON. Set-pac-setting returns null when the pac
     * id has no local model, and an unmatched id throws only when AppConfig.isDev() is true,
     * otherwise it returns null.
     */
    @Override
    public JSONObject getActionParams(int actionUid) {
        JSONObject result = null;

        if(params==null)
            params = new RemoteApiParameters(activity);
        byte actionId = getActionId(actionUid);
        switch (actionId) {
        case ACTION_INSTALL:
            result = params.installPluginParams(model.pluginId);
            break;

        case ACTION_UNINSTALL:
            result = params.uninstallPluginParams(model.pluginId);
            break;

        case ACTION_GET_ALL_PLUGIN: {
            String ver = AliSellerPlugInManager.getInstance().getPluginTableVersion();
            result = params.checkPluginUpdateParams(ver);
            break;
        }
        case ACTION_GET_INSTALLED_PLUGIN:
            result = params.getInstalledPluginListParams();
            break;

        case ACTION_GET_MESSAGE_TABLE:
            result = params.sendGetPacMessageTableParams();
            break;

        case ACTION_SUBSCRIBE_MESSAGE:
            result = params.sendSubscribePidParams(model.pacId, model.site);
            break;

        case ACTION_SUBSCRIBE_MESSAGES:
            result = params.sendSubscribePidsParams(model.pacIds, model.site);
            break;

        case ACTION_UNSUBSCRIBE_MESSAGE:
            result = params.sendCancelSubscribePidParams(model.pacId, model.site);
            break;

        case ACTION_GET_RECOMMEND_PLUGIN:
            result = params.getRecommendPluginParams();
            break;

        case ACTION_GET_PAC_SETTING:
            result = params.getPacSettingParams(model.pacId);
            break;

        case ACTION_SET_PAC_SETTING: {
            HashMap<String, String> messageSetting = getPacSettingById(model.pacId);
            if (messageSetting != null) {
                result = params.setPacSettingParams(model.pacId, messageSetting);
            }
            break;
        }
        case ACTION_GET_MY_PAC_LIST:
            result = params.sendGetMyPacListParams();
            break;

        case ACTION_CHECK_PLUGIN_UPDATE:
            result = params.checkInformationNewMessage(
                            InformationModel.getInstance().getInforLastUpdateTime());
            break;

        case ACTION_GET_MESSAGE_DIGEST:
            result = params.sendGetMsgOverviewParams();
            break;

        // Has parameters and a response handler here but no branch in doAction and no row in
        // requestTable.
        case ACTION_INIT_WHITE_BLACK_DOMAIN:
            result = params.initParameters();
            break;
        default:
            if(AppConfig.isDev()){
                throw new RuntimeException("Unsupport platform request!");
            }
            break;
        }
        return result;
    }

    /**
     * The setting map is rebuilt from the local message model at send time, so it reflects the
     * state when the action runs, not when setPacSetting was called.
     */
    private void sendSetPacSettingRequest(final int actionUid) {
        HashMap<String, String> messageSetting = getPacSettingById(model.pacId);
        if (messageSetting != null) {
            remoteApi.setPacSetting(handler, actionUid, model.pacId, messageSetting);

        } else {
            // mock an "Request Over" event to handler.
            onRequestOver(1000);
        }
    }

    /**
     * Flattens a message account's sub-groups into command to "1"/"0" entries plus a "msgOn" flag.
     * For example, group A enabled with members x and y and group B disabled with member z gives
     * {x:1, y:1, z:0, msgOn:1}. A command listed in two groups keeps the later group's value, and
     * an unknown pac id returns null.
     */
    private HashMap<String, String> getPacSettingById(String pacId) {
        AliSellerMessageAccountModel messageAccountModel =
            AliSellerMessageAccountManager.getInstance().getMessageModel(pacId);

        HashMap<String, String> result = null;
        if (messageAccountModel != null) {
            result = new HashMap<String, String>();
            boolean msgOn = false;
            for (AliSellerMessageAccountModel.MessageSubGroup subGroup : messageAccountModel.getSubMessageGroups()) {
                for (String cmd : subGroup.members) {
                    result.put(cmd, subGroup.enable ? "1" : "0");
                }
                // msgOn becomes true once any sub-group is enabled and stays true.
                msgOn |= subGroup.enable;
            }
            result.put("msgOn", (msgOn ? "1" : "0"));
        }
        return result;
    }

    /**
     * Only messages accepted by MessageHelper.process are parsed; null or rejected messages report
     * failure. msg.what carries the action uid given to the remote call.
     */
    @Override
    protected boolean handleActionResponse(Message msg) {

        if (msg != null && MessageHelper.process(msg, activity)) {
            RemoteApiResponse response = (RemoteApiResponse)msg.obj;
            return handleResponse(response, msg.what);
        }
        return false;
    }

    /**
     * Routes a response to the handler for its action id; the returned flag is that handler's
     * success result.
     */
    public boolean handleResponse(RemoteApiResponse result, int actionUid) {
        byte actionId = getActionId(actionUid);
        switch (actionId) {
        case ACTION_INSTALL:
            return handleInstallPluginResponse(result);

        case ACTION_UNINSTALL:
            return handleUninstallPluginResponse(result);

        case ACTION_GET_ALL_PLUGIN:
            return handleGetAllPlugin(result);

        case ACTION_GET_INSTALLED_PLUGIN:
            return handleGetInstalledPluginResponse(result);

        case ACTION_GET_MESSAGE_TABLE:
            return handleGetPacTable(result);

        case ACTION_SUBSCRIBE_MESSAGE:
            return handleSubscribeMessage(result);
        case ACTION_SUBSCRIBE_MESSAGES:
            return handleSubscribeMessages(result);

        case ACTION_UNSUBSCRIBE_MESSAGE:
            return handleUnsubscribeMessage(result);

        case ACTION_GET_RECOMMEND_PLUGIN:
            return handleGetRecommendPlugin(result);

        case ACTION_GET_PAC_SETTING:
            return handleGetPacSetting(result);

        case ACTION_SET_PAC_SETTING:
            return handleSetPacSetting(result);

        case ACTION_GET_MY_PAC_LIST:
            return handleGetMyPacList(result);

        case ACTION_GET_MESSAGE_DIGEST:
            return handleGetMessageDigest(result);
        case ACTION_CHECK_PLUGIN_UPDATE:
            return handleCheckNewMessageResponse(result);
        case ACTION_INIT_WHITE_BLACK_DOMAIN:
            return handleInitParameters(result);
        // Plugin size responses fall into the default branch, so they return false without the
        // response being read.
        case ACTION_GET_PLUGIN_SIZE:
        default:
            return false;
        }
    }

    /**
     * Status 904 counts as success even when the data object is missing or reports no new message.
     * The information model's time and flag are updated only when hasNewestPubMsg is 1. Other
     * statuses store the memo as the error message, and a null response or body returns false.
     */
    private boolean handleCheckNewMessageResponse(RemoteApiResponse response) {
        boolean result = false;
        if(null !=response && null != response.obj) {
            if(response.status == 904) {
                JSONObject jsonData = response.obj.optJSONObject("data");
                if(null != jsonData) {
                    result = jsonData.optInt("hasNewestPubMsg") == 1;
                    String update = jsonData.optString("lastGetTime") ;
                    if(result) {
                        InformationModel.getInstance().setInforLastUpdateTime(update);
                        InformationModel.getInstance().setNewUpdate(result);
                    }
                }
                // Overrides the earlier flag, so the return value reflects only the status check.
                result = true;
            } else {
                model.errorMessage = response.memo;
            }
        }

        return result;
    }
    /**
     * Status 901 means success; the body is parsed into per-account counters.
     */
    private boolean handleGetMessageDigest(RemoteApiResponse response) {
        boolean result = false;
        if(response.status == 901) {
            parseMessageDigest(response.obj);
            result = true;
        }

        return result;
    }

    /**
     * Status 903 with a body is success, and the server's pac id list then replaces the local one.
     */
    private boolean handleGetMyPacList(RemoteApiResponse result) {
        boolean success = false;
        if(result.status == 903) {
            if(result.obj != null) {
                success = true;
                ArrayList<String> myList = new ArrayList<String>();
                JSONArray pacIdsJson = result.obj.optJSONArray("pacIdList");
                if(pacIdsJson != null) {
                    // A JSONException stops the loop, keeping the ids read so far.
                    try {
                        for(int i = 0; i < pacIdsJson.length(); i ++) {
                            myList.add(pacIdsJson.getString(i));
                        }
                    } catch (JSONException e) {
                    }
                }
                // Runs even when pacIdList is absent, in which case the local list becomes empty.
                AliSellerMessageAccountManager.getInstance().setMyPacList(myList);
            }
        }

        return success;
    }

    /**
     * Only status 706 counts as success; the body is not read.
     */
    private boolean handleSetPacSetting(RemoteApiResponse result) {
        return result.status == 706;
    }

    /**
     * Success depends only on the parser, not on the status code.
     */
    private boolean handleGetPacSetting(RemoteApiResponse result) {
        if (result == null || result.obj == null) {
            return false;
        }
        JSONObject detailJson = result.obj;
        return AliSellerPlatformParser.parseMessageSetting(detailJson);
    }

    /**
     * Replaces the recommended list with the non-blank ids from recommendPluginList and returns
     * true whenever a body exists, even if the array is missing and the list ends up empty.
     */
    private boolean handleGetRecommendPlugin(RemoteApiResponse result) {
        if (result == null || result.obj == null) {
            return false;
        }
        JSONObject encodeIds = result.obj;
        // 5 is only the initial capacity; the vector grows as needed.
        Vector<String> recommendPlugins = new Vector<String>(5);

        JSONArray pluginIdsJson = encodeIds.optJSONArray("recommendPluginList");
        if (pluginIdsJson != null) {
            for (int i = 0; i < pluginIdsJson.length(); ++i) {
                String plugin = pluginIdsJson.optString(i);
                if (!StringUtil.isBlank(plugin)) {
                    recommendPlugins.add(plugin);
                }
            }
        }
        AliSellerPlugInManager.getInstance().setRecommendPlugin(recommendPlugins);
        return true;
    }


    /**
     * Status 940 with a data object is success; each domain list present is stored as its JSON
     * array text, and a missing list leaves the stored value untouched.
     */
    private boolean handleInitParameters(RemoteApiResponse result) {
        if(result == null || result.obj == null)
            return false;
        if(result.status == 940) {
            JSONObject json = result.obj.optJSONObject("data");
            if(null != json) {
                JSONArray whiteList = json.optJSONArray("whiteDomain");
                JSONArray blackList = json.optJSONArray("blackDomain");

                // persist: 1 = white domain list, 2 = black domain list
                if(null != whiteList) {
                    ParamsHelper.getInstance().saveParams(1, whiteList.toString());
                }
                if(null != blackList) {
                    ParamsHelper.getInstance().saveParams(2, blackList.toString());
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Runs a one-step batch that installs the given plugin.
     */
    public void installPlugin(String pluginId) {
        model.pluginId = pluginId;
        sendBatchRequest(REQUEST_INSTALL_PLUGIN);

    }

    /**
     * Nothing is sent when the plugin is unknown locally. When the plugin's message relation
     * resolves to an account, the batch installs, subscribes that account and refreshes the
     * subscribed list; otherwise it only installs.
     */
    public void installPluginAndSubscribeMessage(String pluginId) {
        //query plugin & subscribed message.
        PlugInModel plugInModel = AliSellerPlugInManager.getInstance().getPlugin(pluginId);
        if (plugInModel != null) {
            model.pluginId = pluginId;
            AliSellerMessageAccountModel messageModel =
                AliSellerMessageAccountManager.getInstance().getMessageModel(plugInModel.getMsgRelation());
            if (messageModel != null) {
                model.pacId = messageModel.messageId;
                model.site = messageModel.site;
                sendBatchRequest(REQUEST_INSTALL_PLUGIN_AND_SUBSCRIBE_MESSAGE);
            } else {
                sendBatchRequest(REQUEST_INSTALL_PLUGIN);
            }
        }

    }

    /**
     * Runs a one-step batch that uninstalls the given plugin.
     */
    public void uninstallPlugin(String pluginId) {
        model.pluginId = pluginId;
        sendBatchRequest(REQUEST_UNINSTALL);
    }

    /**
     * Same lookup as the install variant, but the batch unsubscribes before uninstalling and does
     * not refresh the subscribed list afterwards.
     */
    public void unisntallPluginAndUnsubscribeMessage(String pluginId) {
        PlugInModel plugInModel = AliSellerPlugInManager.getInstance().getPlugin(pluginId);
        if (plugInModel != null) {
            model.pluginId = pluginId;
            AliSellerMessageAccountModel messageModel =
                AliSellerMessageAccountManager.getInstance().getMessageModel(plugInModel.getMsgRelation());
            if (messageModel != null) {
                model.pacId = messageModel.messageId;
                model.site = messageModel.site;
                sendBatchRequest(REQUEST_UNINSTALL_PLUGIN_AND_UNSUBSCRIBE_MESSAGE);
            } else {
                sendBatchRequest(REQUEST_UNINSTALL);
            }
        }
    }

    /**
     * Subscribes several accounts in one action; the given list is also added to the local
     * subscribed list when the reply arrives.
     */
    public void subscribeMessages(ArrayList<String> pacIds, int site) {
        model.pacIds = pacIds;
        model.site = site;
        sendBatchRequest(REQUEST_SUBSCRIBE_MESSAGES);

    }

    public void getInstalledPluginList() {
        sendBatchRequest(REQUEST_GET_INSTALLED_PLUGIN);

    }

    /**
     * Runs the installed-list fetch, the subscribed-list fetch and the information new-message
     * check, in that order.
     */
    public void getInstalledPluginListAndMyPacList() {
        sendBatchRequest(REQUEST_GET_INSTALL_PLUINGS_AND_MY_PAC_LIST);
    }

    public void getAllPluginListAndPacList() {
        sendBatchRequest(REQUEST_GET_ALL_PLUGIN_AND_PAC_TABLE);
    }

    public void getRecommendPlugin() {
        sendBatchRequest(REQUEST_GET_RECOMMEND_PLUGIN);
    }

    /**
     * Fetches the plugin table, message table, recommendations, installed list, subscribed list
     * and message digest, in that order.
     */
    public void setupPluginInfoForNewUser() {
        sendBatchRequest(REQUEST_SETUP_PLUGIN_FOR_NEW_USER);
    }

    /**
     * Same as the new-user setup without the recommendation and digest steps.
     */
    public void setupPluginInfo() {
        sendBatchRequest(REQUEST_SETUP_PLUGIN_INFO);
    }

    /**
     * Fetches the plugin table, message table and subscribed list, leaving the installed state as
     * it is.
     */
    public void setupPluginInfoWithoutInstalledList() {
        sendBatchRequest(REQUEST_SETUP_PLUGIN_TABLE_AND_PAC);
    }

    /**
     * Takes no id, so the request uses whatever pluginId an earlier call left in the model.
     */
    public void getPluginSize(){
        sendBatchRequest(REQUEST_GET_PLUGIN_SIZE);
    }


    /**
     * Fetches the settings of one account; the parser handles the reply.
     */
    public void getPacSetting(String pacId) {
        model.pacId = pacId;
        sendBatchRequest(REQUEST_GET_PAC_SETTING);
    }

    /**
     * Fetches the subscribed pac ids and then the message digest.
     */
    public void getMyPacList() {
        sendBatchRequest(REQUEST_GET_MY_PAC_LIST);
    }

    /**
     * Schedule the set-pac-setting request; the message subscription list is built into
     * {@code HashMap<String, String>} format when the request is sent.
     * @param pacId
     */
    public void setPacSetting(String pacId) {
        // Only the id is stored here; the setting map is built when the action runs.
        model.pacId = pacId;
        sendBatchRequest(REQUEST_SET_PAC_SETTING);
    }

    /**
     * Status 800 marks the plugin held in the model as installed locally.
     */
    private boolean handleInstallPluginResponse(RemoteApiResponse result) {
        Logger.d("plugins set", "handleInstallPluginResponse");
        if (result.status == 800) {
            AliSellerPlugInManager.getInstance().installPluginSuccess(model.pluginId);
            return true;
        }
        return false;
    }

    private boolean handleGetPluginSize(RemoteApiResponse result) {
        if(result.status == 800){
            AliSellerPlugInManager.getInstance().installPluginSuccess(model.pluginId);
            return true;
        }
        return false;
    }

    /**
     * Status 800 marks the plugin held in the model as uninstalled locally.
     */
    private boolean handleUninstallPluginResponse(RemoteApiResponse result) {
        Logger.d("plugins set", "handleUninstallPluginResponse");
        boolean success = false;

        if (result.status == 800) {
            AliSellerPlugInManager.getInstance().uninstallPluginSuccess(model.pluginId);
            success = true;
        }
        return success;
    }

    /**
     * Status 801 is success and syncs the local installed set with the server's pluginIds; other
     * statuses keep the memo and status in the model.
     */
    private boolean handleGetInstalledPluginResponse(RemoteApiResponse result) {
        Logger.d("PLUGINS_BUYER", "handleGetInstalledPluginResponse");
        boolean success = false;

        if (result.status == 801) {
            success = true;
            JSONObject installedPlugin = result.obj;
            ArrayList<String> installedPluginIds = new ArrayList<String>();

            if (installedPlugin != null) {
                JSONArray installedPluginArray = installedPlugin.optJSONArray("pluginIds");
                if (installedPluginArray != null) {
                    try {
                        for (int i = 0; i < installedPluginArray.length(); i++) {
                            installedPluginIds.add(installedPluginArray.getString(i));
                        }
                    } catch (JSONException e) {
                        //TODO 这里异常信息需要带出模块名称
                    }
                }
                // The server's list replaces the local installed state, as an empty list when
                // pluginIds is absent.
                AliSellerPlugInManager manager = AliSellerPlugInManager.getInstance();
                for (String pluginId : manager.getInstalledPlugInIds()) {
                    if (!installedPluginIds.contains(pluginId)) {
                        manager.uninstallPluginSuccess(pluginId);
                    }
                }
                for (String pluginId : installedPluginIds) {
                    manager.installPluginSuccess(pluginId);
                }
            }

            // Called on every 801 reply, including one without a body, where the local set is left
            // unchanged.
            AliSellerPlugInManager.getInstance().syncInstalledPluginSuccess();

        } else {
            model.errorMessage = result.memo;
            model.responseStatus = result.status;
        }
        return success;
    }

    /**
     * Success is whatever the plugin-table parser returns; a null response or body fails.
     */
    private boolean handleGetAllPlugin(RemoteApiResponse result) {

        Logger.d("PLUGINS_BUYER", "handleGetAllPlugin");

        boolean success = false;
        if (null != result && null != result.obj) {
            success = AliSellerPlatformParser.parsePluginTable(result.obj);
            Logger.d("PLUGINS_BUYER", "handleGetAllPlugin:" + success);
            if (success) {
                // The parsed table is stored first, then plugins flagged as unsupported are
                // removed.
                AliSellerPlugInManager.getInstance().storeAllPlugins();
                AliSellerPlugInManager.getInstance().cleanUnsupportPlugin();
            }
        }
        return success;
    }

    /**
     * The body may be null here; the message-table parser decides success, and only then is the
     * table stored with the activity.
     */
    private boolean handleGetPacTable(RemoteApiResponse result) {
        Logger.d("PLUGINS_BUYER", "handleGetPacTable");

        if (result == null) {
            return false;
        }
        boolean success = AliSellerPlatformParser.parseMessageTable(result.obj);

        if (success) {
            AliSellerMessageAccountManager.getInstance().storeMessageTable(activity);
        }

        return success;
    }

    /**
     * The pac id is removed from the local subscribed list whatever the reply; only the returned
     * flag depends on status 705.
     */
    private boolean handleUnsubscribeMessage(RemoteApiResponse result) {
        Logger.d("plugins set", "handleUnsubscribeMessage");
        ArrayList<String> removeList = new ArrayList<String>();
        removeList.add(model.pacId);
        AliSellerMessageAccountManager.getInstance().removeMyLocalPacList(removeList);
        return result != null && result.status == 705;

    }

    /**
     * The pac id is added to the local subscribed list whatever the reply; only the returned flag
     * depends on status 704.
     */
    private boolean handleSubscribeMessage(RemoteApiResponse result) {
        Logger.d("plugins set", "handleSubscribeMessage");
        ArrayList<String> addList = new ArrayList<String>();
        addList.add(model.pacId);
        AliSellerMessageAccountManager.getInstance().addMyLocalPacList(addList);
        return result != null && result.status == 704;
    }

    /**
     * Adds every pac id from the model to the local list whatever the reply, with status 704 as
     * success.
     */
    private boolean handleSubscribeMessages(RemoteApiResponse result) {
        Logger.d("plugins set", "handleSubscribeMessages");
        AliSellerMessageAccountManager.getInstance().addMyLocalPacList(model.pacIds);
        return result != null && result.status == 704;
    }

    /**
     * pacId and site serve the single subscribe, unsubscribe and setting actions, pacIds serves
     * the multi-subscribe action, and errorMessage and responseStatus record failures.
     */
    private class DataModel {
        ArrayList<String> pacIds;
        String pacId;
        int site;
        String pluginId;
        int responseStatus;
        String errorMessage;
    }


    /**
     * parse the message counter object, general message counter object like this:
     * <pre>
     * {
     *  pubAccountsMsgList:[{"pacId1", {"unReader":1}},{"pacId2", {}}],
     *  lastGetTime:"11111111111"
     * }
     * </pre>
     */
    private void parseMessageDigest(JSONObject msgAccountDetailJson) {
        // Each list element is an object keyed by pac id whose value is that account's counter
        // object, passed to Global.setMsgData. Any exception ends parsing silently, skipping the
        // remaining entries and the time update.
        if (msgAccountDetailJson == null) {
            return;
        }
        try {
            JSONArray pubAccountsMsgList = msgAccountDetailJson.optJSONArray("pubAccountsMsgList");
            if (null != pubAccountsMsgList) {
                for (int i = 0; i < pubAccountsMsgList.length(); i ++) {
                    JSONObject messageCounter = pubAccountsMsgList.optJSONObject(i);
                    // A non-object element yields null here, and the resulting exception stops the
                    // whole parse.
                    Iterator<String> keys = messageCounter.keys();
                    while (keys.hasNext()) {
                        String pacId = keys.next();
                        JSONObject pacMsgCounter = messageCounter.optJSONObject(pacId);
                        if (null != pacMsgCounter) {
                            Global.setMsgData(pacId, pacMsgCounter);
                        }
                    }
                }
                // Stored only when the list is present, defaulting to "0" when lastGetTime is
                // missing.
                AliSellerMessageAccountManager.getInstance().setMessageDigestTime(msgAccountDetailJson.optString("lastGetTime", "0"));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Fetches the digest outside the batch table, sending the stored digest time; the reply is
     * parsed only on status 901 and no success is reported to the caller.
     */
    public void syncGetMessageDigest() {
        String lastDigestTime = AliSellerMessageAccountManager.getInstance().getMessageDigestTime();
        remoteApi.syncGetMsgOverview(lastDigestTime, new RemoteApiClient.RemoteResponseCallback() {

            @Override
            public void callback(RemoteApiResponse remoteApiResponse) {
                if (null != remoteApiResponse && remoteApiResponse.status == 901) {
                    parseMessageDigest(remoteApiResponse.obj);
                }
            }
        });
    }

    /**
     * 返回指定请求码对应流程中的所有 action uid.
     */
    public List<Integer> getActionIds(byte actionCode) {
        // Lists the action uids of one request code's row by stepping through getNextAction until
        // the row's -1 terminator. For REQUEST_GET_MY_PAC_LIST this yields two uids, for the pac
        // list fetch and the digest fetch.
        List<Integer> actionIds = new ArrayList<Integer>();
        int actionUid = buildActionUid(actionCode, (byte)0);
        actionUid = getNextAction(actionUid);
        // An unknown request code has no actions, so a toast is shown and an empty list is
        // returned.
        if (getActionId(actionUid) == -1) {
            UIHelper.showToastAsCenter(activity, "Unsupport request!");
        } else {
            while (getActionId(actionUid) != -1) {
                actionIds.add(actionUid);
                actionUid = getNextAction(actionUid);
            }
        }
        return actionIds;
    }

    /**
     * The model is created with the proxy and never reset, so this returns null until a handler
     * has stored a failure memo.
     */
    public String getErrorMessage() {
        return model != null ? model.errorMessage : "";
    }
}
