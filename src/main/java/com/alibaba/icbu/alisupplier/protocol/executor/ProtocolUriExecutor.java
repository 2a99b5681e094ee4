/*
 * Runs tbsellerplatform protocol URIs in steps. It looks up the named Protocol in
 * ProtocolRepository, checks that protocol's declared required parameters and the caller's
 * permission, and then instantiates the processor class that ProtocolRegistry maps to it. execute
 * submits call to ThreadManager and turns the returned BizResult into AppMonitor alarms, IcbuTrack
 * events, toasts and, for some failures, a false result posted through ProtocolObserver.
 * getProtocolFragment walks the same checks but returns null on any failure and asks for a
 * fragment processor instead. Every call that reaches a processor is also reported as a UT control
 * hit through trackLog.
 */
package com.alibaba.icbu.alisupplier.protocol.executor;

import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.AppMonitorProtocol;
import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.UniformUriConstants;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.alisupplier.protocol.model.repository.ProtocolRepository;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolFragmentProcessor;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolRegistry;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.track.MonitorCache;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProtocolUriExecutor implements UriExecutor {
    private static final String sTAG = "ProtocolUriExecutor";

    @Override
    public boolean isMatched(Uri uri) {
        return UniformUri.isProtocolUri(uri);
    }

    @Override
    public void execute(final UriMetaData metaData) {
        // Stores the start time under the protocol key before the call is submitted.
        MonitorCache.cacheTime("protocol", SystemClock.elapsedRealtime());
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                BizResult bizResult = call(metaData);
                // Context comes from CoreApiImpl rather than from the caller, and it is used for
                // every toast below.
                Context context = CoreApiImpl.getInstance().getContext();
                // There are three outcomes: success, failure with a code, or a null result. A null
                // result can come only from a processor that returns null, because call otherwise
                // always returns a BizResult.
                if (bizResult != null && bizResult.isSuccess()) {
                    // Success commits the AppMonitor alarm and the OpenPluginSuccess event, both
                    // keyed by the full uri string.
                    AppMonitor.Alarm.commitSuccess(AppMonitorProtocol.MODULE, AppMonitorProtocol.MONITORPOINT_EXECUTE, metaData.uri.toString());
                    IcbuTrack.monitorTrack("OpenPluginSuccess", new TrackMap("params", metaData.uri.toString()));
                } else if (bizResult != null){
                    AppMonitor.Alarm.commitFail(AppMonitorProtocol.MODULE, AppMonitorProtocol.MONITORPOINT_EXECUTE, metaData.uri.toString(),
                            String.valueOf(bizResult.getCode()), bizResult.getErrorMsg());
                    TrackMap trackMap = new TrackMap("params", metaData.uri.toString());
                    trackMap.addMap("errorMsg", bizResult.getErrorMsg());
                    trackMap.addMap("errorCode", bizResult.getCode());
                    trackMap.addMap("aliId", metaData.userId);
                    trackMap.addMap("loginId", getLoginId(metaData.userId));
                    IcbuTrack.monitorTrack("OpenPluginFalse", trackMap);

                    // Only codes 1000 to 1004 post a false result for metaData.requestId, so a
                    // caller waiting on needResult gets an answer. Any other failing code, such as
                    // one a processor sets, posts nothing here.
                    if (metaData.needResult) {
                        switch (bizResult.getCode()) {
                            case UniformUriConstants.ERR_CODE_EXCEPTION:
                            case UniformUriConstants.ERR_CODE_NO_PERMISSION:
                            case UniformUriConstants.ERR_CODE_NO_PROCESSOR:
                            case UniformUriConstants.ERR_CODE_NO_PROTOCOL:
                            case UniformUriConstants.ERR_CODE_ILLEGAL_ARGS:
                                ProtocolObserver.postResult(false, "", metaData.requestId);
                                break;
                            default:
                                break;
                        }
                    }

                    // Toasts are exclusive and tried in order: the plugin-not-found text first,
                    // then the result's own error message, then the no-permission text only when
                    // no message was given.
                    if (UniformUriConstants.ERR_CODE_PLUGIN_NOT_FOUND == bizResult.getCode()) {
                        ToastUtils.showShort(context, context.getString(R.string.core_tips_openplugin_not_found));
                    } else if (!TextUtils.isEmpty(bizResult.getErrorMsg())) {
                        Log.e(sTAG, bizResult.getErrorMsg());
                        ToastUtils.showShort(context, bizResult.getErrorMsg());
                    } else if (bizResult.getCode() == UniformUriConstants.ERR_CODE_NO_PERMISSION) {
                        ToastUtils.showShort(context, R.string.protocol_no_permission);
                    }
                } else {
                    ToastUtils.showShort(context, R.string.error_type_unknown_error_please_try_again_later);
                    TrackMap trackMap = new TrackMap("params", metaData.uri.toString());
                    trackMap.addMap("loginId", getLoginId(metaData.userId));
                    trackMap.addMap("aliId", metaData.userId);
                    IcbuTrack.monitorTrack("OpenPluginNoResult", trackMap);
                }
            }
        }, "protocol", false);

    }

    @Override
    public ProtocolEmbedFragment getProtocolFragment(UriMetaData metaData) {
        // Mirrors call's checks but returns null on each failure instead of an error code. It also
        // does not resolve uid or longNick into metaData.userId.
        MonitorCache.cacheTime("tab", SystemClock.elapsedRealtime());
        if (metaData == null || metaData.uri == null) {
            Log.e(sTAG, "execute failed, params or uri empty.");
            return null;
        }

        ProtocolParams params = new ProtocolParams(metaData);
        // Unlike call, a blank from here throws instead of returning a failure.
        if (StringUtils.isBlank(params.from)) {
            throw new IllegalArgumentException("from must not null");
        }

        Protocol protocol = ProtocolRepository.getInstance().getProtocol(params.api);

        if (protocol == null) {
            return null;
        }

        if (!validateParam(params.args, protocol)) {
            return null;
        }

        if (!checkHasPermission(protocol, params)) {
            new StringBuilder().append(params.api).append(": checkHasPermission failed, no permission.");
            return null;
        }

        // Uses ProtocolRegistry.getProtocolFragmentProcessor, not the ProtocolProcessor lookup
        // that call uses; a null answer yields null.
        Class<? extends ProtocolFragmentProcessor> processor = ProtocolRegistry
                .getProtocolFragmentProcessor(protocol);

        if (processor == null) {
            Log.e(sTAG, "getProtocolFragment failed, no Processor found.");
            return null;
        }

        // newInstance needs an accessible no-argument constructor. If instantiation fails, the
        // error is logged and null is returned.
        try {
            return processor.newInstance().getProtocolFragment(protocol, params);
        } catch (InstantiationException e) {
            Log.e(sTAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e(sTAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Decides access in a fixed order. A public protocol is allowed for any origin; otherwise a
     * QN-origin caller is allowed and an EXTERNAL caller is refused. Any other origin is allowed
     * only when its appKey is in the protocol's access control set. Refusals from the last two
     * cases are reported as SellerProtocolMonitor events.
     */
    private boolean checkHasPermission(Protocol protocol, ProtocolParams params) {
        if (protocol.isPublic()) { // 1st case: public protocol

            return true;
        } else if (params.metaData.origin == UniformCallerOrigin.QN) { // 2nd case: internal caller
            return true;
        } else if (params.metaData.origin == UniformCallerOrigin.EXTERNAL) { // 3rd case: other apps, always not permitted

            // 上报监控信息
            String eventCode = "SellerProtocolMonitor";
            TrackMap trackMap = new TrackMap("case", "checkHasPermission");
            trackMap.addMap("error", "protocolParams_metaData_origin_EXTERNAL");
            IcbuTrack.monitorTrack(eventCode, trackMap);

            return false;
        } else { // 4th case, restricted by specific appKey

            Set<String> accessControlSet = protocol.getAccessControlSet();
            // A missing or empty access control set, or a blank caller appKey, refuses access and
            // reports the uri, args and call fields.
            if (accessControlSet == null || accessControlSet.isEmpty() || StringUtils.isBlank(params.metaData.appKey)){

                String eventCode = "SellerProtocolMonitor";
                TrackMap trackMap = new TrackMap("case", "checkHasPermission");
                Map<String, String> mapParams = params.args;
                if(mapParams != null){
                    trackMap.addMapAll(mapParams);
                }
                trackMap.addMap("protocolParamsMetaUri", params.metaData.uri.toString());
                trackMap.addMap("error", "protocolParams_unknown");
                trackMap.addMap("metaDataAppKey", params.metaData.appKey);
                trackMap.addMap("protocolParamsApi", params.api);
                trackMap.addMap("protocolParamsBiz", params.biz);
                trackMap.addMap("protocolParamsFrom", params.from);
                IcbuTrack.monitorTrack(eventCode, trackMap);

                return false;
            }

            // Example: with the set {k1, k2}, appKey k2 passes, while appKey k3 fails and reports
            // set size 2.
            boolean canReach = accessControlSet.contains(params.metaData.appKey);

            // 上报监控信息
            if (!canReach) {
                String eventCode = "SellerProtocolMonitor";
                TrackMap trackMap = new TrackMap("case", "checkHasPermission");
                trackMap.addMap("error", "accessControlSet_Not_Contains");
                trackMap.addMap("metaDataAppKey", params.metaData.appKey);
                trackMap.addMap("accessControlSetSize", accessControlSet.size());
                IcbuTrack.monitorTrack(eventCode, trackMap);
            }
            return canReach;
        }
    }

    /**
     * Produces a BizResult for one protocol call, returning early with a failure code at the first
     * step that fails. The steps are: uri present (1000), from non-blank (1000), uid parse (1000),
     * protocol registered (1001), required params (1000), permission (1002), processor class found
     * (1003) and instantiation (1004). Otherwise the processor's own result is returned, which may
     * be null.
     */
    private BizResult call(UriMetaData metaData) {
        BizResult bizResult = new BizResult();
        if (metaData == null || metaData.uri == null) {
            Log.e(sTAG, " execute failed, params or uri empty.");
            bizResult.setSuccess(false);
            bizResult.setCode(UniformUriConstants.ERR_CODE_ILLEGAL_ARGS);
            return bizResult;
        }

        ProtocolParams params = new ProtocolParams(metaData);
        if (StringUtils.isBlank(params.from)) {
            Log.e(sTAG, params.api + " execute failed, from empty.");
            bizResult.setSuccess(false);
            bizResult.setCode(UniformUriConstants.ERR_CODE_ILLEGAL_ARGS);
            return bizResult;
        }

        // When present, uid must parse as a long. Otherwise the call fails with the illegal-args
        // code.
        String longNick = StringUtils.isEmpty(params.args.get("longNick"))?null:params.args.get("longNick");
        long uid;
        try {
            uid = StringUtils.isEmpty(params.args.get("uid"))?0:Long.valueOf(params.args.get("uid"));
        } catch (NumberFormatException e) {
            Log.e(sTAG, params.api + " execute failed, uid invalid.");
            bizResult.setSuccess(false);
            bizResult.setCode(UniformUriConstants.ERR_CODE_ILLEGAL_ARGS);
            return bizResult;
        }
        IAccountBehalf accountBehalfImpl = CoreApiImpl.getInstance().getAccountBehalfImpl();

        // The account is resolved only when neither the uid argument nor metaData.userId is set.
        // It uses longNick if given, otherwise the foreground account, or -1 when there is none.
        if(uid == 0 && params.metaData.userId == 0){
            if(TextUtils.isEmpty(longNick)){
                //默认当前前台账户
                IAccount account = accountBehalfImpl.getForeAccount();
                uid = account == null ? -1 : account.getUserId(); //没有账号时赋值-1
            }else{
                uid = accountBehalfImpl.getUserIdByLongNick(longNick);
            }
        }

        // Only a positive uid overwrites metaData.userId, so a uid argument wins over an existing
        // userId. Example: uid 123 with userId 456 sets userId to 123, and an empty uid with
        // userId 456 leaves 456. No foreground account gives -1, and userId stays 0.
        if(uid > 0){
            params.metaData.userId = uid;
        }

        Protocol protocol = ProtocolRepository.getInstance().getProtocol(params.api);

        if (protocol == null) {
            Log.e(sTAG, params.api + " execute failed, protocol not found.");
            // When CoreApiImpl reports debug mode, an unregistered api also shows a toast naming
            // it.
            if (CoreApiImpl.getInstance().isDebug()) {
                ToastUtils.showShort(CoreApiImpl.getInstance().getContext(), params.api
                        + " not register.");
            }
            bizResult.setSuccess(false);
            bizResult.setCode(UniformUriConstants.ERR_CODE_NO_PROTOCOL);
            return bizResult;
        }

        // Required parameters are checked before permission, so a call missing them fails with the
        // illegal-args code even when access would also be refused.
        if (!validateParam(params.args, protocol)) {
            Log.e(sTAG, params.api + " validateParam failed.");
            bizResult.setSuccess(false);
            bizResult.setCode(UniformUriConstants.ERR_CODE_ILLEGAL_ARGS);
            return bizResult;
        }

        if (!checkHasPermission(protocol, params)) {
            Log.e(sTAG, params.api + " no permission.");
            bizResult.setSuccess(false);
            bizResult.setCode(UniformUriConstants.ERR_CODE_NO_PERMISSION);
            return bizResult;
        }

        Class<? extends ProtocolProcessor> processor = ProtocolRegistry
                .getProtocolProcessor(protocol);

        if (processor == null) {
            Log.e(sTAG, params.api + "no processor.");
            bizResult.setSuccess(false);
            bizResult.setCode(UniformUriConstants.ERR_CODE_NO_PROCESSOR);
            return bizResult;
        }

        String trackTarget;
        try {
            ProtocolProcessor protocolProcessor = processor.newInstance();
            // The processor's result replaces the local BizResult and may be null. Exceptions
            // other than the two reflection ones caught below are not handled here.
            bizResult = protocolProcessor.process(protocol, params);
            trackTarget = protocolProcessor.getTrackTarget();
        } catch (InstantiationException e) {
            Log.e(sTAG, params.api + " InstantiationException.");
            bizResult.setSuccess(false);
            bizResult.setCode(UniformUriConstants.ERR_CODE_EXCEPTION);
            return bizResult;
        } catch (IllegalAccessException e) {
            Log.e(sTAG, params.api + " IllegalAccessException.");
            bizResult.setSuccess(false);
            bizResult.setCode(UniformUriConstants.ERR_CODE_EXCEPTION);
            return bizResult;
        }
        // Tracking and logging sit in their own try, so a failure there, such as in the account
        // lookup, cannot change the result already obtained.
        try {
            String param = params.biz;
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(params.metaData.userId);
            // The protocol's event name is passed as the api property of the UT hit, and biz is
            // passed as param.
            trackLog(account, params.from, protocol.getCode(), protocol.getType(), protocol.getEventName(),
                    param, trackTarget);

            if (bizResult != null && bizResult.isSuccess()) {
                new StringBuilder().append("协议执行成功：").append("protocol code:")
                        .append(protocol.getCode()).append(" protocol name:")
                        .append(protocol.getEventName());
            } else {
                if (bizResult != null) {
                    Log.e(sTAG, "协议执行失败：" + "protocol code:" + protocol.getCode()
                            + " protocol name:" + protocol.getEventName() + " param:" + param
                            + " error msg:" + bizResult.getErrorMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bizResult;
    }

    /**
     * Returns the nick of the account for userId, or null when no account is found; execute uses
     * it only in tracking maps.
     */
    private String getLoginId(long userId) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        return account != null ? account.getNick() : null;
    }

    /**
     * Parses the protocol's parameters as a JSON array of objects that have a parameter field and
     * an optional required field. It fails if any required key is absent from args, while an empty
     * string value counts as present. Example: [{"parameter":"id","required":true}] with no id in
     * args returns false. Unparseable JSON also returns false.
     */
    private boolean validateParam(Map<String, String> args, Protocol protocol) {
        String param = protocol.getParameters();

        try {
            JSONArray array = new JSONArray(param);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                String paramKey = json.optString("parameter");
                boolean required = json.optBoolean("required", false);

                String value = args.get(paramKey);
                if (required && value == null) {
                    Log.e(sTAG, "protocol param needed, " + paramKey);
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            Log.e(sTAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Submits a UT control hit for Page_protocol and button-call with the call's from, code, type,
     * api, account nick, param and target. A null from, code, type, api or nick becomes an empty
     * string, and subAct is always empty.
     */
    private void trackLog(final IAccount account, final String from, final String code, final String type,
                             final String api, final String param, final String target) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Application context = CoreApiImpl.getInstance().getAppContextImpl().getContext();
                if (NetworkUtils.isConnected(context)) {
                    NetworkUtils.getNetworkName(context);
                }
                String account_name = (account == null) ? ("") : (account.getNick());
                Map<String, String> properties = new HashMap<>();
                properties.put("from", from == null ? "" : from); //The source of the protocol.
                properties.put("code", code == null ? "" : code);
                properties.put("type", type == null ? "" : type);
                properties.put("api", api == null ? "" : api);
                properties.put("act", account_name == null ? "" : account_name);
                properties.put("subAct", "");
                properties.put("param", StringUtils.replace(param, ",", "%!"));
                properties.put("target", StringUtils.trimToEmpty(target));
                IpcTrackUtilWrapper.send(new UTHitBuilders.UTControlHitBuilder("Page_protocol", "button-call").setProperties(properties).build());
            }
        }, "tracklog", "ProtocolManager", true);

    }

}
