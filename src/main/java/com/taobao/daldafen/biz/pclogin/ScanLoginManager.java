/*
 * Drives scan-to-login for another session through two MTOP requests. discernScan sends the
 * scanned QR data and returns a token in its data, and syncLoginInfo posts the login parameters
 * together with that token. scanLogin chains the two, calling discern only when no info is
 * supplied. Each request returns the MtopResponse from syncRequest under the QR account's user id,
 * and a shared instance is exposed through getInstance.
 */
package com.taobao.daldafen.biz.pclogin;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.ComTaobaoMtopLoginScanDiscernRequest;
import com.taobao.daldafen.domain.ComTaobaoMtopLoginScanSyncLoginInfoRequest;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanLoginManager extends BaseManager {

    private final String PARAM_INFO;
    private final String PARAM_TYPE;
    private final String PARAM_PARAMS;
    private final String TYPE_ZERO;
    private final String TYPE_ONE;
    private final String TYPE_TWO;

    /**
     * SELF sends authorize type "1" with empty sub-user fields; OTHER sends "2" with the
     * sub-account's nick and id.
     */
    public enum ScanLoginType {
        SELF, OTHER
    }

    static {
        ReportUtil.by(454689059);
    }

    /**
     * Created eagerly when the class loads.
     */
    private static ScanLoginManager instance = new ScanLoginManager();
    private final String PARAM_AUTHORIZE_TYPE;

    private final String PARAM_AUTHORIZE_UID;
    private final String PARAM_MOBILE_UMID;
    private final String PARAM_MOBILE_WIFI;
    private final String PARAM_AUTHORIZE_APP;
    private final String PARAM_SUB_USER_NICK;
    private final String PARAM_SUB_USER_ID;

    private final String sTAG = "ScanLoginManager";
    private final String MTOP_TOKEN = "token";
    private final String PARAM_STATE;

    private final String DESCRIPTION;
    private final String API_NAME_DISCERN;

    private final String API_NAME_SYNC_LOGIN_INFO;

    public ScanLoginManager() {
        PARAM_INFO = "info";
        PARAM_TYPE = "type";
        PARAM_PARAMS = "params";
        TYPE_ZERO = "0";
        TYPE_ONE = "1";
        TYPE_TWO = "2";
        PARAM_AUTHORIZE_TYPE = "authorizeType";
        PARAM_AUTHORIZE_UID = "authorizeUid";
        PARAM_MOBILE_UMID = "mobileUmid";
        PARAM_MOBILE_WIFI = "mobileWifi";
        PARAM_AUTHORIZE_APP = "authorizeApp";
        PARAM_SUB_USER_NICK = "subUserNick";
        PARAM_SUB_USER_ID = "subUserId";
        PARAM_STATE = "STATE";
        DESCRIPTION = "description";
        API_NAME_DISCERN = "com.taobao.mtop.login.scan.discern";
        API_NAME_SYNC_LOGIN_INFO = "com.taobao.mtop.login.scan.syncLoginInfo";
    }

    public static ScanLoginManager getInstance() {
        return instance;
    }
    /**
     * @param token 反扫码时上报的二维码信息
     * @param info 为空时先通过反扫码获取
     */
    public MtopResponse scanLogin(Account qrSubAccount, Account subAccount, ScanLoginType type, String
            token, String info) {
        // When discern does not succeed, info keeps its blank value and is passed unchanged to
        // syncLoginInfo.
        if (StringUtils.isBlank(info)) {
            MtopResponse response = discernScan(qrSubAccount, token);
            if (response.isApiSuccess()) {//成功后获取到token，再调用syncLoginInfo
                JSONObject dataJsonObject = response.getDataJsonObject();
                // optString yields "" when the data has no "token".
                info = dataJsonObject.optString("token");
            }
        }

        MtopResponse response = syncLoginInfo(qrSubAccount, subAccount, info, type);
        return response;

    }

    /**
     * 同步登录信息
     */
    private MtopResponse syncLoginInfo(Account qrSubAccount, Account subAccount, String
            info, ScanLoginType
            type) {
        ComTaobaoMtopLoginScanSyncLoginInfoRequest request =
                new ComTaobaoMtopLoginScanSyncLoginInfoRequest();
        request.setVERSION("2.0");
        // authorizeUid receives the QR account's nick. For OTHER, the "" + concatenation turns the
        // nick and user id into strings, so a null becomes "null".
        JSONObject params = buildSyncParams(
                type == ScanLoginType.SELF ? "1" : "2",
                qrSubAccount.getNick()
                , type == ScanLoginType.SELF ? "" : "" + subAccount.getNick(),
                type == ScanLoginType.SELF ? "" : "" + subAccount.getUserId());
        request.setParams(params.toString());
        // State is fixed at 1, and the token field carries the info obtained by scan or discern.
        request.setState(1l);
        request.setToken(info);

        return MtopWrapper.buildByDataObj(qrSubAccount.getUserId(), request).syncRequest();
    }

    /**
     * 反扫码 发给服务器 等待mtop返回token
     */
    public MtopResponse discernScan(Account subAccount,String info) {
        // Type 0 is sent without encoding and without a session, with the scanned QR data as info.
        ComTaobaoMtopLoginScanDiscernRequest request = new ComTaobaoMtopLoginScanDiscernRequest();
        request.setAPI_NAME(API_NAME_DISCERN);
        request.setInfo(info);
        request.setType(0l);
        request.setNEED_ECODE(false);
        request.setNEED_SESSION(false);
        request.setVERSION("2.0");
        return MtopWrapper.buildByDataObj(subAccount.getUserId(), request).syncRequest();
    }

    /**
     * A JSONException is logged and the object is returned with whatever keys were already put.
     * The "" + prefix turns a null umid token into the text "null".
     */
    private JSONObject buildSyncParams(String authorizeType,
                                       String authorizeUid,
                                       String subUserNick,
                                       String subUserId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put(PARAM_AUTHORIZE_TYPE, authorizeType);
            jsonParams.put(PARAM_AUTHORIZE_UID, authorizeUid);
            jsonParams.put(PARAM_MOBILE_UMID, "" + UUidUtils.getUmidToken());
            jsonParams.put(PARAM_MOBILE_WIFI, NetworkUtils.getHostIp());
            jsonParams.put(PARAM_AUTHORIZE_APP, "android_id");
            jsonParams.put(PARAM_SUB_USER_NICK, subUserNick);
            jsonParams.put(PARAM_SUB_USER_ID, subUserId);
        } catch (JSONException e) {
            LogUtil.w(sTAG, e.getMessage(), e);
        }
        return jsonParams;
    }

}
